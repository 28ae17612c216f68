package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for user not continuing conversation in private room with member
// if you change the name of the variable,
// be sure to change the annotation
public class ExitPrivate {
	// tell room where to send
	@SerializedName("a")
	int roomId;
	// name of user talking to
	@SerializedName("b")
	String userName;
	
	public ExitPrivate() {
	}
	
	/**
	 * roomId routes the message, and userName names the other party of the private talk.
	 */
	public ExitPrivate(int roomId, String userName){
		this.roomId = roomId;
		this.userName = userName;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getUserName() {
		return userName;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
