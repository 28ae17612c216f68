package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for entering new room
// if you change the names of the memebers,
// be sure to change the annotation
public class EnterNewRoom {

	// result of entering new room
	@SerializedName("a")
	int result;
	// room name
	@SerializedName("b")
	String roomName;
	// user login to new room
	@SerializedName("c")
	String userName;
	// type of room
	@SerializedName("d")
	int roomType;
	// count of users in room
	@SerializedName("e")
	int count;
	// list of users in the room
	@SerializedName("f")
	String[][] users;
	
	/**
	 * Gson uses this constructor, so missing fields stay 0 or null.
	 */
	public EnterNewRoom() {
	}
	
	/**
	 * count is stored apart from users. Nothing here keeps count equal to users.length, and users
	 * may be null.
	 */
	public EnterNewRoom(int result, String roomName, String userName, int roomType, int count, String[][] users){
		this.result = result;
		this.roomName = roomName;
		this.userName = userName;
		this.roomType = roomType;
		this.count = count;
		this.users = users;
	}

	public int getCount() {
		return count;
	}

	public int getResult() {
		return result;
	}

	public String getRoomName() {
		return roomName;
	}
	
	public int getRoomType() {
		return roomType;
	}

	public String getUserName() {
		return userName;
	}

	public String[][] getUsers() {
		return users;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUsers(String[][] users) {
		this.users = users;
	}
	
}
