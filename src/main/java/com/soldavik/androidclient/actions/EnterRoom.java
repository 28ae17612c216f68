package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for entering a public room, keyed "a", "b", "c" like the other payloads here.
 */
public class EnterRoom {
    @SerializedName("a")
    String roomName;
    @SerializedName("b")
    String userName;
    @SerializedName("c")
    String profile;

    public EnterRoom() {
    }

    public EnterRoom(String roomName, String userName, String profile) {
        this.roomName = roomName;
        this.userName = userName;
        this.profile = profile;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getProfile() {
        return this.profile;
    }
}
