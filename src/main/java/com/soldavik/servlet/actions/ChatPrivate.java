package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

//class for user private talk to member
// if you change the name of the variable,
// be sure to change the annotation
public class ChatPrivate {
	// tell room where this is to be sent
	@SerializedName("a")
	int roomId;
	// name of user talking to
	@SerializedName("b")
	String userName;
	// text to send to user
	@SerializedName("c")
	String text;
	
	public ChatPrivate() {
	}
	
	/**
	 * There are no setters, so fields are set only here or by Gson through the no-arg constructor.
	 */
	public ChatPrivate(int roomId, String userName, String text){
		this.roomId = roomId;
		this.userName = userName;
		this.text = text;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}
	
}
