/*
 * Gson data holder for one private chat line: a room id, a user name and the message text, written
 * to and read from JSON under the short keys "a", "b" and "c" through @SerializedName rather than
 * under the field names.
 */
package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

public class ChatPrivate {
    @SerializedName("a")
    String roomId;
    @SerializedName("b")
    String userName;
    @SerializedName("c")
    String text;

    /**
     * The no-argument constructor leaves all three fields null, and Gson can create the object
     * this way before filling the fields from JSON.
     */
    public ChatPrivate() {
    }

    public ChatPrivate(String roomId, String userName, String text) {
        this.roomId = roomId;
        this.userName = userName;
        this.text = text;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getText() {
        return this.text;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
