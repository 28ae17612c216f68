/*
 * The two-argument constructor fills every field, and the empty one leaves them null for Gson to
 * fill when parsing. The keys match the servlet-side ChatPublic, and the tests send this object
 * with action "b".
 */
package com.soldavik.androidclient.actions;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for one public chat line, keyed "a", "b", "c".
 */
public class ChatPublic {
    @SerializedName("a")
    String roomName;
    @SerializedName("b")
    String userName;
    @SerializedName("c")
    String text;

    public ChatPublic() {
    }

    public ChatPublic(String roomName, String userName, String text) {
        this.roomName = roomName;
        this.userName = userName;
        this.text = text;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getText() {
        return this.text;
    }
}
