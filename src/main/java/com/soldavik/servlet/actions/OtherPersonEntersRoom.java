package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for message that another person has entered the room
// if you change the name of the variable,
// be sure to change the annotation
public class OtherPersonEntersRoom {
	// room name
	@SerializedName("a")
	String roomName;
	// user name
	@SerializedName("b")
	String userName;
	// profile
	@SerializedName("c")
	String profile;
	// user address
	@SerializedName("d")
	String address;
	// room is for members
	@SerializedName("e")
	boolean isMember;
	// whether to show a link for this user
	@SerializedName("f")
	boolean showLink;
	
	/**
	 * Gson uses this constructor, so missing booleans decode as false.
	 */
	public OtherPersonEntersRoom() {
	}
	
	/**
	 * isMember is key "e" and showLink is key "f". Gson reads the fields, not the getters, so the
	 * isMember()/setMember names do not change the JSON.
	 */
	public OtherPersonEntersRoom(String roomName, String userName, String profile,
			String address, boolean isMember, boolean showLink){
		this.roomName = roomName;
		this.userName = userName;
		this.profile = profile;
		this.address = address;
		this.isMember = isMember;
		this.showLink = showLink;
	}

	public String getAddress() {
		return address;
	}

	public String getProfile() {
		return profile;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isMember() {
		return isMember;
	}

	public boolean isShowLink() {
		return showLink;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setShowLink(boolean showLink) {
		this.showLink = showLink;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
