/*
 * Drives one public room from the app while ChatUser peers talk, enter and leave. It checks that
 * lines travel both ways, that the user list and its count follow entries and exits, and that an
 * ignored user's lines are not shown.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldavik.androidclient.actions.ChatPublic;
import com.soldavik.androidclient.actions.ExitRoom;
import com.soldavik.androidclient.classes.PublicRoomFrag;

import org.junit.Test;

import java.util.Arrays;

public class PublicChatTest extends AppTestBase {

    @Test
    public void linesUsersAndIgnoreInAPublicRoom() throws Exception {
        ChatUser bob = user("Lobby", "bob", "drums");
        startApp();
        PublicRoomFrag room = enter("Lobby", "ann", "piano");
        ListView chat = room.getView().findViewById(R.id.listViewChatMessages);
        ListView names = room.getView().findViewById(R.id.listNames);
        TextView title = room.getView().findViewById(R.id.textViewUsersTitlePublicRoom);

        ((EditText) room.getView().findViewById(R.id.editTextChatMessagePublic)).setText("hello");
        room.getView().findViewById(R.id.buttonSendPublic).performClick();
        // The own line appears at once, prefixed "> ", before any reply.
        assertEquals(Arrays.asList("> hello"), items(chat));
        com.soldavik.servlet.actions.ChatPublic line = bob.await(8, com.soldavik.servlet.actions.ChatPublic.class);
        assertEquals("ann", line.getUserName());
        assertEquals("hello", line.getText());
        ((EditText) room.getView().findViewById(R.id.editTextChatMessagePublic)).setText("1+1=2 & 100%");
        room.getView().findViewById(R.id.buttonSendPublic).performClick();
        // Plus, ampersand and percent must arrive unchanged through the form-encoded body.
        assertEquals("1+1=2 & 100%", bob.await(8, com.soldavik.servlet.actions.ChatPublic.class).getText());

        bob.send("b", new ChatPublic("Lobby", "bob", "hi"));
        waitFor(() -> items(chat).contains("<bob> hi"));

        ChatUser carl = user("Lobby", "carl", "");
        waitFor(() -> items(names).contains("carl"));
        // Three users: bob, ann and carl.
        assertEquals(string(R.string.users) + ": 3", title.getText().toString());
        carl.send("d", new ExitRoom("Lobby", "carl"));
        waitFor(() -> !items(names).contains("carl"));
        assertEquals(string(R.string.users) + ": 2", title.getText().toString());

        click(names, 0);
        // Clicking a name shows that user's name, address and profile in the status line.
        assertEquals("bob (127.0.0.1) drums", status());
        ((CheckBox) room.getView().findViewById(R.id.checkBoxIgnore)).setChecked(true);
        bob.send("b", new ChatPublic("Lobby", "bob", "ignored"));
        // dora enters after the ignored line was sent, so once her name shows, a later update has
        // been handled and the line would already be visible if it were shown.
        user("Lobby", "dora", "");
        waitFor(() -> items(names).contains("dora"));
        assertFalse(items(chat).contains("<bob> ignored"));
    }
}
