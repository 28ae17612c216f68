package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for user leaving a public room
// if you change the name of the variable,
// be sure to change the annotation
public class ExitRoom {
	// room being left
	@SerializedName("a")
	String roomName;
	// name of user leaving
	@SerializedName("b")
	String userName;
	
	public ExitRoom() {
	}
	
	public ExitRoom(String roomName, String userName){
		this.roomName = roomName;
		this.userName = userName;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getUserName() {
		return userName;
	}
	
}
