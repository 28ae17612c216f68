/*
 * Holds the state of one public chat room: the local user's name, the room name, the user list and
 * a capped message history, plus draft text and the unread and active flags. Users are kept twice,
 * as an ordered list of names and as a map from name to the full entry array, and addName and
 * removeName update both together. A tag from PersistFragment lets a recreated fragment locate
 * this room.
 */
package com.soldavik.androidclient.classes;

import java.util.ArrayList;
import java.util.HashMap;

public class PublicRoom implements RoomData {
    private String lastSelectedUser;
    private boolean newMessage;
    private String userName;
    private boolean active = true;
    /**
     * The draft starts as an empty string, while PrivateRoom's starts as null.
     */
    private String message = "";
    private ArrayList<String> userArrayList = new ArrayList<>();
    /**
     * Keyed by element 0 of each entry array. A duplicate name adds a second list entry but
     * replaces the map value, and removeName then removes only the first match from the list while
     * dropping the map key entirely.
     */
    private HashMap<String, String[]> userListMap = new HashMap<>();
    private ArrayList<String> chatMessageArrayList = new ArrayList<>();
    private String tag = PersistFragment.getFragmentTag();
    private String roomName;

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void disconnected(String errorIn) {
        // Adds the error as a raw line and marks the room inactive; the 500-line cap is applied
        // only at the next addChat.
        this.chatMessageArrayList.add(errorIn);
        this.active = false;
    }

    @Override
    public String getDisplayName() {
        return this.roomName;
    }

    @Override
    public int getType() {
        return PUBLIC;
    }

    /**
     * userList must be non-null, and each inner array needs at least one element, with the name at
     * index 0.
     */
    public PublicRoom(String roomName, String userName, String[][] userList) {
        this.roomName = roomName;
        this.userName = userName;
        addName(userList);
    }

    public void addName(String[][] userArray) {
        for (String[] strArr : userArray) {
            addName(strArr);
        }
    }

    public void addName(String[] userArray) {
        this.userArrayList.add(userArray[0]);
        this.userListMap.put(userArray[0], userArray);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal name; a name that is not present changes
     * nothing in either collection.
     */
    public void removeName(String userName) {
        this.userArrayList.remove(userName);
        this.userListMap.remove(userName);
    }

    /**
     * Same format and 500-line cap as PrivateRoom.addChat: a null sender gives "> text", anyone
     * else "<name> text", and each call drops index 0 until the size is back to 500.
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

    @Override
    public boolean isNewMessage() {
        return this.newMessage;
    }

    @Override
    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public void setLastSelectedUser(String name) {
        this.lastSelectedUser = name;
    }

    public String getLastSelectedUser() {
        return this.lastSelectedUser;
    }

    public HashMap<String, String[]> getUserListMap() {
        return this.userListMap;
    }

    public ArrayList<String> getChatMessageArrayList() {
        return this.chatMessageArrayList;
    }

    public ArrayList<String> getUserArrayList() {
        return this.userArrayList;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
