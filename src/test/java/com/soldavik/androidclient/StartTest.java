/*
 * Checks start-up in three cases: a normal login with its main window and room list, a version
 * that the settings file marks unsupported, and login replies that are not a success. The last
 * test swaps ChatStandIn for a plain HttpServer so that each reply can be set by hand.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.soldavik.androidclient.classes.RoomListFrag;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsMainWindowAndLogsIn() {
        startApp();
        Spinner spinner = activity.findViewById(R.id.spinnerMainWindow);
        // Before any room is entered, the spinner holds only the main window.
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals(string(R.string.main), spinner.getAdapter().getItem(0));
        assertTrue(shown() instanceof RoomListFrag);
        assertEquals("Welcome to the chat stand-in.", status());
        ListView rooms = activity.findViewById(R.id.listRooms);
        waitFor(() -> rooms.isEnabled());
        assertEquals(Arrays.asList("Lobby", "Music", "Movies", "Chess"), items(rooms));
        assertTrue(activity.findViewById(R.id.buttonEnterRoom).isEnabled());
    }

    @Test
    public void unsupportedVersionShowsItsMessageAndLogsInNoOne() throws Exception {
        standIn.stop();
        Path settings = Files.createTempFile("android", ".txt");
        // The settings mark version 1 unsupported, with a message that the status line must show.
        Files.writeString(settings, "message=hello\nversion.1.level=2.0\nversion.1.supported=false\nversion.1.message=Please update.\n");
        standIn = startStandIn(0, settings);
        launch();
        waitFor(() -> status().equals("Please update."));
        // Waits longer so that a login started late would have time to set updateMonitor.
        Thread.sleep(500);
        idle();
        assertNull(persist().updateMonitor);
        assertTrue(items(activity.findViewById(R.id.listRooms)).isEmpty());
    }

    @Test
    public void loginRepliesOtherThanSuccessShowTheirText() throws Exception {
        // A one-element array lets the handler read a reply that the test changes between
        // launches.
        String[] reply = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Requests for android.txt get the usual settings file so that start-up reaches login;
            // every other request gets reply[0].
            byte[] body = (exchange.getRequestURI().getPath().endsWith("android.txt")
                    ? Files.readString(Paths.get("stubs/android.txt")) : reply[0]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        proxyTo(server.getAddress().getPort());
        try {
            // A body that is not JSON is shown as the message of an alert dialog.
            reply[0] = "Internal error";
            launch();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Internal error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            finishApp();

            // One action of type 0 whose payload has a set to 2 ends with the denied status and no
            // connection.
            reply[0] = "[{\"a\":0,\"b\":\"{\\\"a\\\":2}\"}]";
            launch();
            waitFor(() -> status().endsWith(string(R.string.denied)));
            assertFalse(activity.isConnected());
            finishApp();

            // With a set to 3 the status ends with disconnected, and the room list holds one
            // entry.
            reply[0] = "[{\"a\":0,\"b\":\"{\\\"a\\\":3}\"}]";
            launch();
            waitFor(() -> status().endsWith(string(R.string.disconnected)));
            assertEquals(1, items(activity.findViewById(R.id.listRooms)).size());
        } finally {
            server.stop(0);
        }
    }
}
