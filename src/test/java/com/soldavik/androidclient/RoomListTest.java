/*
 * Covers the main window's room list: fetching and filtering rooms, listing a room's users and
 * their details, entering a room, the refusals the app reports, and the cap on open public rooms.
 * Each test waits for the list to be enabled again before its next click, since the list stays
 * disabled while a request is out.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldavik.androidclient.classes.PublicRoomFrag;
import com.soldavik.androidclient.classes.RoomDataList;
import com.soldavik.servlet.actions.OtherPersonEntersRoom;

import org.junit.Test;

import java.util.Arrays;

public class RoomListTest extends AppTestBase {

    @Test
    public void getRoomsKeepsNamesMatchingTheFilterIgnoringCase() {
        startApp();
        ListView rooms = activity.findViewById(R.id.listRooms);
        waitFor(() -> rooms.isEnabled());
        ((EditText) activity.findViewById(R.id.editTextRoomFilter)).setText("m");
        activity.findViewById(R.id.buttonGetRooms).performClick();
        // Disabled right after the click, before the reply comes back.
        assertFalse(rooms.isEnabled());
        waitFor(() -> rooms.isEnabled());
        // Only names containing "m" in either case are kept, so Lobby and Chess drop out.
        assertEquals(Arrays.asList("Music", "Movies"), items(rooms));
        assertEquals(string(R.string.rooms) + ": 2", ((TextView) activity.findViewById(R.id.textViewRoomsTitleRoomList)).getText().toString());
    }

    @Test
    public void clickingARoomListsItsUsersAndAUserShowsTheirDetails() throws Exception {
        user("Lobby", "bob", "drums");
        startApp();
        ListView rooms = activity.findViewById(R.id.listRooms);
        waitFor(() -> rooms.isEnabled());
        click(rooms, 0);
        ListView names = activity.findViewById(R.id.listNames);
        // The user list fills from a separate request started by the click.
        waitFor(() -> items(names).size() == 1);
        assertEquals("bob", items(names).get(0));
        assertEquals(string(R.string.users) + ": 1", ((TextView) activity.findViewById(R.id.textViewUsersTitleRoomList)).getText().toString());
        click(names, 0);
        assertEquals("bob (127.0.0.1) drums", status());
    }

    @Test
    public void enteringARoomOpensItsScreenWithItsUsers() throws Exception {
        ChatUser bob = user("Lobby", "bob", "drums");
        startApp();
        PublicRoomFrag room = enter("Lobby", "ann", "piano");
        // bob comes first, then ann, who entered last.
        assertEquals(Arrays.asList("bob", "ann"), items(room.getView().findViewById(R.id.listNames)));
        assertEquals(string(R.string.users) + ": 2", ((TextView) room.getView().findViewById(R.id.textViewUsersTitlePublicRoom)).getText().toString());
        // Type 4 tells users already in the room who entered, with that user's name and profile.
        OtherPersonEntersRoom entered = bob.await(4, OtherPersonEntersRoom.class);
        assertEquals("ann", entered.getUserName());
        assertEquals("piano", entered.getProfile());
    }

    @Test
    public void enteringIsRefusedWithItsReason() throws Exception {
        user("Chess", "carl", "");
        user("Chess", "dora", "");
        user("Lobby", "bob", "");
        startApp();
        ListView rooms = activity.findViewById(R.id.listRooms);
        waitFor(() -> rooms.isEnabled());
        EditText name = activity.findViewById(R.id.editTextYourName);
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        // Checked without waiting, since this refusal needs no server reply.
        assertEquals(string(R.string.chooseroom), status());

        // Position 3 is Chess, which already holds carl and dora.
        click(rooms, 3);
        waitFor(() -> rooms.isEnabled());
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        assertEquals(string(R.string.chooseyourname), status());

        name.setText("ann");
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        waitFor(() -> status().equals(string(R.string.roomfull)));

        click(rooms, 0);
        waitFor(() -> rooms.isEnabled());
        name.setText("bob");
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        // bob is already in the Lobby, so the same name is refused there.
        waitFor(() -> status().equals(string(R.string.nametaken)));

        ((RoomDataList) persist().rooms.get(0)).setSelectedRoom("Atlantis");
        // The selected room was set directly to a name outside the list, so the request names a
        // room the server does not have.
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        waitFor(() -> status().equals(string(R.string.roomdoesnotexist)));
    }

    @Test
    public void theAppKeepsToItsPublicRoomLimitAndShowsAnOpenRoomAgain() {
        startApp();
        enter("Lobby", "ann", "");
        // Each select(0) returns to the main window so that the room list is there for the next
        // entry.
        select(0);
        enter("Music", "ann", "");
        select(0);
        enter("Movies", "ann", "");
        select(0);
        click(activity.findViewById(R.id.listRooms), 0);
        waitFor(() -> ((ListView) activity.findViewById(R.id.listRooms)).isEnabled());
        // Lobby is already open, so Enter switches to its screen instead of entering again.
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        idle();
        assertTrue(shown() instanceof PublicRoomFrag);
        assertEquals("Lobby", ((Spinner) activity.findViewById(R.id.spinnerMainWindow)).getSelectedItem());
        // The main window plus three public rooms.
        assertEquals(4, persist().rooms.size());
        select(0);
        click(activity.findViewById(R.id.listRooms), 3);
        waitFor(() -> ((ListView) activity.findViewById(R.id.listRooms)).isEnabled());
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        // A fourth public room is refused at once, with no wait.
        assertEquals(string(R.string.publiclimit), status());
    }
}
