package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for user talking in a public room
// if you change the name of the variable,
// be sure to change the annotation
public class ChatPublic {
	// room where this is said
	@SerializedName("a")
	String roomName;
	// name of user talking
	@SerializedName("b")
	String userName;
	// text said
	@SerializedName("c")
	String text;
	
	public ChatPublic() {
	}
	
	public ChatPublic(String roomName, String userName, String text){
		this.roomName = roomName;
		this.userName = userName;
		this.text = text;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getText() {
		return text;
	}

	public String getUserName() {
		return userName;
	}
	
}
