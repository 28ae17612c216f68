package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for leaving a private room, keyed "a", "b".
 */
public class ExitPrivate {
    @SerializedName("a")
    String roomId;
    @SerializedName("b")
    String userName;

    public ExitPrivate() {
    }

    public ExitPrivate(String roomId, String userName) {
        this.roomId = roomId;
        this.userName = userName;
    }

    public String getRoomId() {
        return this.roomId;
    }
}
