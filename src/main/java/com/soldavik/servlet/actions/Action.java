package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// Generic class for incoming and outgoing actions
// if you change the name of the data member,
// be sure to change the annotation
public class Action {

	// type of action
	@SerializedName("a")
	private int type;
	// json payload specific to each message type
	@SerializedName("b")
	private String payload;
	
	public String getPayload() {
		return payload;
	}

	public int getType() {
		return type;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Gson uses this constructor when decoding.
	 */
	public Action() {
		
	}
	
	/**
	 * payload is itself a JSON string, and type decides which class to decode it into.
	 */
	public Action(int type, String payload){
		this.type = type;
		this.payload = payload;
	}
	
}
