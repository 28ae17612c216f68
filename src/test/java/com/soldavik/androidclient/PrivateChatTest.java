/*
 * Checks private rooms from both sides. The app's user opens one by long-pressing a name, and
 * ChatUser peers open private rooms with the app, talk in them and leave them. The outgoing limit
 * on PersistFragment and the incoming limit in shared preferences show that a request beyond
 * either limit adds no room.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.soldavik.androidclient.actions.ChatPrivate;
import com.soldavik.androidclient.actions.EnterPrivate;
import com.soldavik.androidclient.actions.ExitPrivate;
import com.soldavik.androidclient.classes.PersistFragment;
import com.soldavik.androidclient.classes.PrivateRoomFrag;
import com.soldavik.androidclient.classes.PublicRoomFrag;

import org.junit.Test;

import java.util.List;

public class PrivateChatTest extends AppTestBase {

    static void longPress(ListView list, int position) {
        // Calls the registered long-click listener directly, with a null view and the position as
        // the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void aLongPressOpensAPrivateRoomWithTheOther() throws Exception {
        ChatUser bob = user("Lobby", "bob", "drums");
        user("Lobby", "carl", "");
        startApp();
        PublicRoomFrag lobby = enter("Lobby", "ann", "piano");
        // Position 0 is bob, who entered the Lobby first.
        longPress(lobby.getView().findViewById(R.id.listNames), 0);
        waitFor(() -> shown() instanceof PrivateRoomFrag);
        assertEquals("bob (127.0.0.1) drums", status());
        // Type 6 reaches bob with ann's name and the room id that the later steps use.
        com.soldavik.servlet.actions.EnterPrivate request = bob.await(6, com.soldavik.servlet.actions.EnterPrivate.class);
        assertEquals("ann", request.getUserName());
        String id = String.valueOf(request.getRoomId());

        PrivateRoomFrag room = (PrivateRoomFrag) shown();
        ListView chat = list(R.id.listViewChatMessages);
        ((EditText) room.getView().findViewById(R.id.editTextChatMessagePrivate)).setText("psst");
        room.getView().findViewById(R.id.buttonSendChat).performClick();
        // The own line shows as soon as send is clicked, prefixed "> ", without waiting for the
        // server.
        assertEquals("> psst", items(chat).get(0));
        com.soldavik.servlet.actions.ChatPrivate line = bob.await(9, com.soldavik.servlet.actions.ChatPrivate.class);
        assertEquals("ann", line.getUserName());
        assertEquals("psst", line.getText());
        bob.send("c", new ChatPrivate(id, "bob", "yo"));
        waitFor(() -> items(chat).contains("<bob> yo"));

        int limit = PersistFragment.outPrivateRoomsLimit;
        // The limit is static, so it is restored in finally; otherwise it would carry over into
        // later tests in the same JVM.
        PersistFragment.outPrivateRoomsLimit = 1;
        try {
            select(1);
            longPress(list(R.id.listNames), 1);
            assertEquals(string(R.string.privatelimit), status());
            // Main window, Lobby and the one private room: no fourth room is added.
            assertEquals(3, persist().rooms.size());
        } finally {
            PersistFragment.outPrivateRoomsLimit = limit;
        }

        // Spinner position 2 is the private room, after the main window and the Lobby.
        select(2);
        bob.send("a", new ExitPrivate(id, "bob"));
        // Three lines: ann's psst, bob's yo and the notice that bob left.
        waitFor(() -> items(list(R.id.listViewChatMessages)).size() == 3);
        assertTrue(items(list(R.id.listViewChatMessages)).get(2).endsWith("bob " + string(R.string.leftprivate)));
        // A left private room keeps its lines but can no longer be written to.
        assertFalse(shown().getView().findViewById(R.id.editTextChatMessagePrivate).isEnabled());
        assertFalse(shown().getView().findViewById(R.id.buttonSendChat).isEnabled());
    }

    @Test
    public void incomingRequestsOpenUnreadRoomsOrAreRefused() throws Exception {
        // Written before startApp, so the app starts with an incoming limit of one private room.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("inprivatelimit", "1").commit();
        ChatUser bob = user("Lobby", "bob", "");
        ChatUser carl = user("Lobby", "carl", "");
        startApp();
        enter("Lobby", "ann", "");
        Button cycle = activity.findViewById(R.id.cycleButton);

        List<com.soldavik.servlet.actions.Action> opened = bob.send("e", new EnterPrivate("Lobby", "bob", "ann"));
        String id = String.valueOf(GSON.fromJson(opened.get(0).getPayload(), com.soldavik.servlet.actions.EnterPrivate.class).getRoomId());
        waitFor(() -> persist().rooms.size() == 3);
        // The room opens in the background, flagged unread and counted on the cycle button, while
        // the Lobby stays shown.
        assertTrue(persist().rooms.get(2).isNewMessage());
        assertEquals("1", cycle.getText().toString());
        assertTrue(shown() instanceof PublicRoomFrag);

        carl.send("e", new EnterPrivate("Lobby", "carl", "ann"));
        // With the one allowed room in use, carl's request is answered with type 7.
        carl.await(7, com.soldavik.servlet.actions.ExitPrivate.class);

        bob.send("a", new ExitPrivate(id, "bob"));
        // bob leaving makes the room inactive, but it stays in the list.
        waitFor(() -> !persist().rooms.get(2).isActive());
        // Picks bob, the first name in the Lobby, so the ignore box checked next applies to him.
        click(list(R.id.listNames), 0);
        ((CheckBox) shown().getView().findViewById(R.id.checkBoxIgnore)).setChecked(true);
        carl.send("e", new EnterPrivate("Lobby", "carl", "ann"));
        carl.await(7, com.soldavik.servlet.actions.ExitPrivate.class);
        // carl is still refused, and the room count stays at three.
        assertEquals(3, persist().rooms.size());
    }
}
