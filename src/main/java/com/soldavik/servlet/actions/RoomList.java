package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for returning list of public rooms
// if you change the name of the memebers,
// be sure to change the annotation
public class RoomList {

	// names of the public rooms
	@SerializedName("a")
	String[] rooms;
	
	public RoomList() {
	}
	
	public RoomList(String[] rooms){
		this.rooms = rooms;
	}

	public String[] getRooms() {
		return rooms;
	}
	
}
