package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for message to enter user private
// if you change the name of the variable,
// be sure to change the annotation
public class EnterPrivate {
	// tells room where to send
	@SerializedName("a")
	int roomId;
	// name of user trying to talk to
	@SerializedName("b")
	String userName;
	// profile of initial client
	@SerializedName("c")
	String profile;
	// particular user address
	@SerializedName("d")
	String address;
	
	/**
	 * Gson uses this constructor when decoding.
	 */
	public EnterPrivate() {
	}
	
	/**
	 * roomId picks the room the message goes to. A missing key leaves it 0 after Gson decoding.
	 */
	public EnterPrivate(int roomId, String userName, String profile, String address){
		this.roomId = roomId;
		this.userName = userName;
		this.profile = profile;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public String getProfile() {
		return profile;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getUserName() {
		return userName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
