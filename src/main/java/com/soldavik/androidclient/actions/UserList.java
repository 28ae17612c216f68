package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload asking for the users of a room, keyed "a".
 */
public class UserList {
    @SerializedName("a")
    String roomName;

    public UserList() {
    }

    public UserList(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return this.roomName;
    }
}
