package com.soldavik.servlet.actions;

import com.google.gson.annotations.SerializedName;

// class for returning list of users
// if you change the name of the memebers,
// be sure to change the annotation
public class UserList {

	// result of the request
	@SerializedName("a")
	int result;
	// document base url
	@SerializedName("b")
	String documentBase;
	// list of users in room 
	@SerializedName("c")
	String[][] users;
	
	/**
	 * Gson uses this constructor, so a missing "c" key leaves users null.
	 */
	public UserList(){
		
	}
	
	/**
	 * users is an array of string rows. Its row layout is set by whoever builds it, not here.
	 */
	public UserList(int result, String documentBase, String[][] users){
		this.result = result;
		this.documentBase = documentBase;
		this.users = users;
	}

	public String getDocumentBase() {
		return documentBase;
	}

	public int getResult() {
		return result;
	}

	public String[][] getUsers() {
		return users;
	}

	public void setDocumentBase(String documentBase) {
		this.documentBase = documentBase;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setUsers(String[][] users) {
		this.users = users;
	}
	
}
