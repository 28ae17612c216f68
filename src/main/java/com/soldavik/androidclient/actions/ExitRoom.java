package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for leaving a public room, keyed "a", "b".
 */
public class ExitRoom {
    @SerializedName("a")
    String roomName;
    @SerializedName("b")
    String userName;

    public ExitRoom() {
    }

    public ExitRoom(String roomName, String userName) {
        this.roomName = roomName;
        this.userName = userName;
    }

    public String getRoomName() {
        return this.roomName;
    }
}
