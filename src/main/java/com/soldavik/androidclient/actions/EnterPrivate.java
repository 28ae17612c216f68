/*
 * Gson data holder for opening a private chat: a room name plus sender and recipient names, mapped
 * by @SerializedName to the JSON keys "a", "b" and "c", so the serialized form carries only those
 * short keys.
 */
package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

public class EnterPrivate {
    @SerializedName("a")
    String roomName;
    @SerializedName("b")
    String fromName;
    @SerializedName("c")
    String toName;

    /**
     * The empty constructor gives Gson an instance to fill; all three fields stay null until they
     * are set or deserialized.
     */
    public EnterPrivate() {
    }

    public EnterPrivate(String roomName, String fromName, String toName) {
        this.roomName = roomName;
        this.fromName = fromName;
        this.toName = toName;
    }

    public String getFromName() {
        return this.fromName;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getToName() {
        return this.toName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
