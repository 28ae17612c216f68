/*
 * Common view of a room: a lookup tag, a type from the three constants, active state, display
 * name, disconnect handling and a new-message flag.
 */
package com.soldavik.androidclient.classes;

public interface RoomData {

   final static int MAIN = 0;
   final static int PUBLIC = 1;
   final static int PRIVATE = 2;

   public String getTag();
   public int getType();

   public boolean isActive();

   public String getDisplayName();

   public void disconnected(String stopMessage);

   public boolean isNewMessage();

	public void setNewMessage(boolean newMessage);
}
