/*
 * Checks the main window's controls and the preferences screen. The spinner switches between the
 * room list and open rooms, the cycle button counts unread rooms and shows them, and the close
 * button leaves the shown room or ends the app. Saved preferences fill the name and profile fields
 * and set the incoming private limit.
 */
package com.soldavik.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.soldavik.androidclient.actions.ChatPublic;
import com.soldavik.androidclient.actions.EnterPrivate;
import com.soldavik.androidclient.classes.PrivateRoomFrag;
import com.soldavik.androidclient.classes.PublicRoomFrag;
import com.soldavik.androidclient.classes.RoomListFrag;
import com.soldavik.servlet.actions.ExitPrivate;
import com.soldavik.servlet.actions.ExitRoom;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WindowTest extends AppTestBase {

    @Test
    public void spinnerCycleAndCloseButtons() throws Exception {
        ChatUser bob = user("Lobby", "bob", "");
        startApp();
        enter("Lobby", "ann", "");
        Spinner spinner = activity.findViewById(R.id.spinnerMainWindow);
        Button cycle = activity.findViewById(R.id.cycleButton);
        Button close = activity.findViewById(R.id.closeButton);
        // The main window plus the Lobby.
        assertEquals(2, spinner.getAdapter().getCount());
        select(0);
        assertTrue(shown() instanceof RoomListFrag);

        bob.send("b", new ChatPublic("Lobby", "bob", "hi"));
        // bob's line arrives while the main window is shown, so the Lobby counts as unread.
        waitFor(() -> cycle.getText().toString().equals("1"));
        // Clicking shows the unread room, and the count drops back to 0.
        cycle.performClick();
        idle();
        assertTrue(shown() instanceof PublicRoomFrag);
        assertEquals("0", cycle.getText().toString());
        assertTrue(items(list(R.id.listViewChatMessages)).contains("<bob> hi"));

        bob.send("e", new EnterPrivate("Lobby", "bob", "ann"));
        waitFor(() -> cycle.getText().toString().equals("1"));
        cycle.performClick();
        idle();
        assertTrue(shown() instanceof PrivateRoomFrag);
        // Closing a private room sends type 7 with ann's name and returns to the room list.
        close.performClick();
        idle();
        assertEquals("ann", bob.await(7, ExitPrivate.class).getUserName());
        assertTrue(shown() instanceof RoomListFrag);

        select(1);
        assertTrue(shown() instanceof PublicRoomFrag);
        // Closing the Lobby sends type 5 and removes it from the spinner.
        close.performClick();
        idle();
        assertEquals("ann", bob.await(5, ExitRoom.class).getUserName());
        assertTrue(shown() instanceof RoomListFrag);
        assertEquals(1, spinner.getAdapter().getCount());

        // With only the main window left, close finishes the activity.
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferencesFillTheRoomListAndSetTheLimit() {
        startApp();
        shadowOf(activity).clickMenuItem(R.id.preferenceitem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        // Builds the started Preferences activity from the same intent; setText on each
        // EditTextPreference saves the value to shared preferences.
        Preferences preferences = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        ((EditTextPreference) preferences.findPreference("preferencename")).setText("ann");
        ((EditTextPreference) preferences.findPreference("preferenceprofile")).setText("piano");
        ((EditTextPreference) preferences.findPreference("inprivatelimit")).setText("1");

        // Pause, result and resume mimic returning from the preferences screen, when
        // MainWindowActivity rereads the values.
        controller.pause();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        controller.resume();
        idle();
        assertEquals("ann", ((EditText) activity.findViewById(R.id.editTextYourName)).getText().toString());
        assertEquals("piano", ((EditText) activity.findViewById(R.id.editTextYourProfile)).getText().toString());
        // The stored text "1" becomes the integer limit.
        assertEquals(1, persist().inPrivateRoomsLimit);
    }
}
