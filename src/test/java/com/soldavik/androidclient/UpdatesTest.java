/*
 * Checks what reaches the app and the server while the app runs: lines brought by polling, the
 * disconnect when its session is lost, location updates, and the room exits sent when the app
 * closes.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.soldavik.androidclient.actions.ChatPublic;
import com.soldavik.androidclient.classes.RoomDataList;
import com.soldavik.servlet.actions.ExitRoom;

import org.junit.Test;

import java.nio.file.Paths;
import java.util.List;

public class UpdatesTest extends AppTestBase {

    @Test
    public void pollingBringsLinesAndALostSessionDisconnectsEveryRoom() throws Exception {
        ChatUser bob = user("Lobby", "bob", "");
        startApp();
        enter("Lobby", "ann", "");
        ListView chat = list(R.id.listViewChatMessages);
        bob.send("b", new ChatPublic("Lobby", "bob", "hi"));
        long sent = System.currentTimeMillis();
        waitFor(() -> items(chat).contains("<bob> hi"));
        // The line must arrive within five seconds of being sent.
        assertTrue(System.currentTimeMillis() - sent < 5000);

        int port = standIn.getPort();
        standIn.stop();
        // A new server on the same port receives the app's next poll, after which the app must
        // mark itself disconnected.
        standIn = startStandIn(port, Paths.get("stubs/android.txt"));
        String disconnected = string(R.string.disconnected);
        waitFor(() -> !activity.isConnected());
        List<String> lines = items(chat);
        // Each place that shows the connection state is checked: the chat's last line, the status,
        // the room's active flag and the room list's first entry.
        assertTrue(lines.get(lines.size() - 1).endsWith(disconnected));
        assertTrue(status().endsWith(disconnected));
        assertFalse(persist().rooms.get(0).isActive());
        assertTrue(((RoomDataList) persist().rooms.get(0)).getRoomsArrayList().get(0).endsWith(disconnected));
    }

    @Test
    public void locationUpdatesReachTheServer() {
        startApp();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        // The server must record latitude and longitude joined by a comma.
        waitFor(() -> "52.5,13.25".equals(standIn.getLastLocation()));
    }

    @Test
    public void exitingTheAppLeavesItsRooms() throws Exception {
        ChatUser bob = user("Lobby", "bob", "");
        startApp();
        enter("Lobby", "ann", "");
        finishApp();
        // Closing the app sends type 5 to bob, who shares the Lobby, with ann's name.
        assertEquals("ann", bob.await(5, ExitRoom.class).getUserName());
    }
}
