package com.soldavik.androidclient.classes;

import java.util.ArrayList;

/**
 * The MAIN room, which holds the room list and user names. It never reports new messages.
 */
public class RoomDataList implements RoomData {

	private int selectedRoomIndex;
	private String displayName;


	/**
	 * Names are the first column of each user row. Null only clears the list.
	 */
	protected void updateNames(String[][] userList) {
			this.userList = userList;
			namesArrayList.clear();

			if (userList != null) {

				for (int i = 0; i < userList.length; i++) {
					namesArrayList.add(userList[i][0]);
				}

			}

	}

	/**
	 * Keeps rooms whose names contain the filter, ignoring case. A null or empty filter keeps all.
	 * For example, filter "ch" keeps "Chat". The names are cleared each time.
	 */
	public void updateMainRooms(String[] rooms) {
		roomsArrayList.clear();

		if (rooms != null) {
			for (int i = 0; i < rooms.length; i++) {
				// Filter room names based on display filter
				if (roomFilter == null || roomFilter.length() == 0 || rooms[i].toLowerCase().indexOf(roomFilter.toLowerCase()) >= 0) {

					roomsArrayList.add(rooms[i]);
				}
			}

		}

		updateNames(null);
	}

	/**
	 * The stop message becomes the only entry of the room list.
	 */
	public void disconnected(String stopMessage) {
		roomsArrayList.clear();
		roomsArrayList.add(stopMessage);
		namesArrayList.clear();		
		active = false;
	}
	
	public void connected() {
		active = true;
	}

	private String[][] userList;


	/**
	 * These are cleared and refilled in place, so callers holding these references see the
	 * updates.
	 */
	private ArrayList<String> namesArrayList = new ArrayList<String>();
	private ArrayList<String> roomsArrayList = new ArrayList<String>();

	/**
	 * @return the namesArrayList
	 */
	public ArrayList<String> getNamesArrayList() {
		return namesArrayList;
	}

	/**
	 * @return the roomsArrayList
	 */
	public ArrayList<String> getRoomsArrayList() {
		return roomsArrayList;
	}

	private String selectedRoom;

	/**
	 * @param selectedRoom
	 *            the selectedRoom to set
	 */
	public void setSelectedRoom(String selectedRoom) {
		this.selectedRoom = selectedRoom;
	}

	/**
	 * @return the selectedRoom
	 */
	public String getSelectedRoom() {
		return selectedRoom;
	}

	/**
	 * @param selectedRoomIndex
	 *            the selectedRoomIndex to set
	 */
	public void setSelectedRoomIndex(int selectedRoomIndex) {
		this.selectedRoomIndex = selectedRoomIndex;
	}

	/**
	 * @return the selectedRoomIndex
	 */
	public int getSelectedRoomIndex() {
		return selectedRoomIndex;
	}

	private String roomFilter;

	public void setRoomFilter(String roomFilter) {
		this.roomFilter = roomFilter;
	}

	public String getRoomFilter() {
		return roomFilter;
	}

	/**
	 * @return the userList
	 */
	public String[][] getUserList() {
		return userList;
	}


	private boolean active = false;
	private boolean enabled = false;

	private String profile = "";
	private String name = "";
	private String filter = "";
	/**
	 * Taken once at construction from PersistFragment.
	 */
	private String tag = PersistFragment.getFragmentTag();

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}


	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		// True only when enabled and also active.
		return enabled && active;
	}

	/**
	 * @return the profile
	 */
	public String getProfile() {
		return profile;
	}

	/**
	 * @param profile
	 *            the profile to set
	 */
	public void setProfile(String profile) {
		this.profile = profile;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @return the filter
	 */
	public String getFilter() {
		return filter;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return MAIN;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isNewMessage() {
		return false; //always false
	}

	public void setNewMessage(boolean newMessage) {
		//do nothing
	}

}
