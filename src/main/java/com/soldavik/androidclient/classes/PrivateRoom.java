/*
 * Holds the state of one private chat with another user: a capped list of display lines, that
 * user's name, profile and address, an active flag and an unread flag. addChat appends formatted
 * lines, while disconnected and otherPersonLeftRoom append a notice and mark the room inactive so
 * the fragment turns off input. The tag from PersistFragment lets a recreated fragment find this
 * room again, and message keeps unsent draft text across pause and resume.
 */
package com.soldavik.androidclient.classes;

import android.content.res.Resources;

import com.soldavik.androidclient.MainWindowActivity;
import com.soldavik.androidclient.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model of one private conversation; getType() returns PRIVATE here and PUBLIC in PublicRoom.
 */
public class PrivateRoom implements RoomData {
    private String address;
    /**
     * True for rooms opened by the other user; the constructor then starts the room with
     * newMessage set, so it shows as unread.
     */
    private boolean incomming;
    private boolean newMessage;
    private int privateId;
    private String profile;
    private Resources resources;
    private String tag;
    private boolean active = true;
    private String message;
    private String otherUserName = null;
    /**
     * PrivateRoomFrag's adapter wraps this same list, so it is changed in place and never
     * replaced; a new list would leave the adapter showing stale lines.
     */
    private ArrayList<String> chatMessageArrayList = new ArrayList<>();

    @Override
    public int getType() {
        return PRIVATE;
    }

    public PrivateRoom(int privateId, String userName, String profile, String address, Resources resources, boolean incomming) {
        this.otherUserName = userName;
        this.profile = profile;
        this.address = address;
        this.privateId = privateId;
        this.tag = PersistFragment.getFragmentTag();
        this.resources = resources;
        this.incomming = incomming;
        if (incomming) {
            this.newMessage = true;
        }
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public String getDisplayName() {
        return this.otherUserName;
    }

    @Override
    public void disconnected(String errorIn) {
        this.chatMessageArrayList.add(errorIn);
        this.active = false;
    }

    /**
     * A null fromName marks the local user's own line and gives "> text"; anyone else gives
     * "<name> text". Afterwards the oldest lines are dropped until at most 500 remain, so adding a
     * 501st line removes index 0.
     */
    public void addChat(String fromName, String text) {
        if (fromName == null) {
            this.chatMessageArrayList.add("> " + text);
        } else {
            this.chatMessageArrayList.add("<" + fromName + "> " + text);
        }
        while (this.chatMessageArrayList.size() > 500) {
            this.chatMessageArrayList.remove(0);
        }
    }

    public void otherPersonLeftRoom() {
        String left = this.resources.getString(R.string.leftprivate);
        // Uses the shared date format from MainWindowActivity, giving "[time] name" followed by
        // the left-room string.
        String time = "[" + MainWindowActivity.getSdf().format(new Date()) + "]";
        this.chatMessageArrayList.add(time + " " + this.otherUserName + " " + left);
        // Inactive makes the fragment turn off sending, and newMessage marks the room unread so
        // the departure gets noticed.
        this.active = false;
        this.newMessage = true;
    }

    public ArrayList<String> getChatMessageArrayList() {
        return this.chatMessageArrayList;
    }

    public String getOtherUserName() {
        return this.otherUserName;
    }

    public int getPrivateId() {
        return this.privateId;
    }

    public boolean isIncomming() {
        return this.incomming;
    }

    public String getProfile() {
        return this.profile;
    }

    public String getAddress() {
        return this.address;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean isNewMessage() {
        return this.newMessage;
    }

    @Override
    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }
}
