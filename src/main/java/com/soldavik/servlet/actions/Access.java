package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for login result
// if you change the name of the data member,
// be sure to change the annotation
public class Access {
	// result of login
	@SerializedName("a")
	int result;
	// public rooms 
	@SerializedName("b")
	String[] rooms;
	// user's profile
	@SerializedName("c")
	String profile;
	// time of login for this user
	@SerializedName("d")
	String time;
	
	/**
	 * Field keys are single letters on the wire. Renaming a field is safe, but changing a key
	 * breaks the other side.
	 */
	public Access(int result, String[] rooms, String profile, String time){
		this.result = result;
		this.rooms = rooms;
		this.profile = profile;
		this.time = time;
	}
	
	public String getProfile() {
		return profile;
	}

	public int getResult() {
		return result;
	}

	public String[] getRooms() {
		return rooms;
	}

	public String getTime() {
		return time;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRooms(String[] rooms) {
		this.rooms = rooms;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Gson uses this constructor, so fields missing from the JSON stay 0 or null.
	 */
	public Access() {
	}

}
