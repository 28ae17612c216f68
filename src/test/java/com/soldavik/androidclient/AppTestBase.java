/*
 * Gives each Robolectric test its own ChatStandIn server and routes the app's HTTP traffic to it
 * through the JVM proxy properties, then drives MainWindowActivity through its real views.
 * startStandIn runs before each test and stopAll after it. startApp or launch must come before any
 * view helper, because those helpers read the activity field. ChatUser plays other chat users by
 * posting actions straight to the server. A test can act on one side and wait for the effect on
 * the other with waitFor or ChatUser.await.
 */
package com.soldavik.androidclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldavik.androidclient.actions.EnterRoom;
import com.soldavik.androidclient.classes.PersistFragment;
import com.soldavik.androidclient.classes.PublicRoomFrag;
import com.soldavik.servlet.actions.Access;
import com.soldavik.servlet.actions.Action;
import com.soldavik.stubs.ChatStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server in-process and the app under Robolectric against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final Gson GSON = new Gson();
    ChatStandIn standIn;
    ActivityController<MainWindowActivity> controller;
    /**
     * Both stay null until launch, and stopAll uses a null controller to skip finishing an app
     * that never started.
     */
    MainWindowActivity activity;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 is passed here, and every later use reads the real port back through getPort.
        standIn = startStandIn(0, Paths.get("stubs/android.txt"));
    }

    /**
     * Tests that restart the server call this with a saved port, to keep the app's address, or
     * with another settings file.
     */
    ChatStandIn startStandIn(int port, Path settings) throws Exception {
        ChatStandIn s = new ChatStandIn(port, settings, Paths.get("stubs/rooms.txt"));
        proxyTo(s.getPort());
        return s;
    }

    /**
     * These are JVM-wide system properties, so they stay in force until the next server start
     * overwrites them with its own port.
     */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopAll() {
        // A test that already called finishApp leaves a destroyed activity, which is then not
        // driven through its lifecycle a second time.
        if (controller != null && !activity.isDestroyed()) finishApp();
        if (standIn != null) standIn.stop();
    }

    /** Ends the app as the user does: the activity finishes and is destroyed. */
    void finishApp() {
        // finish comes first so the activity is already finishing while its lifecycle callbacks
        // run. idle then runs what those callbacks posted.
        activity.finish();
        controller.pause().stop().destroy();
        idle();
    }

    /** Starts the app and waits until it has logged in. */
    MainWindowActivity startApp() {
        launch();
        // The wait ends when PersistFragment's updateMonitor is set; StartTest relies on it
        // staying null when no login happens.
        waitFor(() -> persist().updateMonitor != null);
        return activity;
    }

    MainWindowActivity launch() {
        controller = Robolectric.buildActivity(MainWindowActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    PersistFragment persist() {
        return (PersistFragment) activity.getSupportFragmentManager().findFragmentByTag("persistFragment");
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which is how work posted there by the app
        // reaches the views in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. Each round idles the looper before checking and sleeps 50 ms
        // only when the condition is still false.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.textViewMainWindowBottomMessage)).getText().toString();
    }

    String string(int id) {
        return activity.getString(id);
    }

    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Enters a room from the room list as the app's user and waits for the room's screen. */
    PublicRoomFrag enter(String room, String name, String profile) {
        ListView rooms = activity.findViewById(R.id.listRooms);
        waitFor(() -> rooms.isEnabled());
        click(rooms, items(rooms).indexOf(room));
        // Clicking a room starts another request, so the list is disabled again until that reply
        // is handled.
        waitFor(() -> rooms.isEnabled());
        ((EditText) activity.findViewById(R.id.editTextYourName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextYourProfile)).setText(profile);
        activity.findViewById(R.id.buttonEnterRoom).performClick();
        waitFor(() -> shown() instanceof PublicRoomFrag);
        return (PublicRoomFrag) shown();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.linearLayoutMainPageWindow);
    }

    /** Picks a room in the spinner, as the user does. */
    void select(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerMainWindow)).setSelection(position);
        // idle lets the spinner's selection listener swap the shown fragment before the caller
        // inspects it.
        idle();
    }

    ListView list(int id) {
        // Searches the shown fragment's view, so the id resolves in the room now displayed rather
        // than anywhere in the activity.
        return shown().getView().findViewById(id);
    }

    ChatUser user(String room, String name, String profile) throws Exception {
        // Login must come first: it stores the cookie and serial that every later send carries.
        ChatUser user = new ChatUser().login();
        user.send("f", new EnterRoom(room, name, profile));
        return user;
    }

    /** A second chat user, driven straight over HTTP with its own cookie. */
    class ChatUser {
        final HttpClient client = HttpClient.newHttpClient();
        final List<Action> received = new ArrayList<>();
        String cookie;
        String serial = "0";

        ChatUser login() throws Exception {
            // Action "z" with no payload logs in; the first action in its reply carries an Access
            // payload with the time.
            Access access = GSON.fromJson(send("z", null).get(0).getPayload(), Access.class);
            // The time is multiplied by 5003, made positive, written in base 24, and only its last
            // digit is kept. For a time of 1, 5003 is "8gb" in base 24, so the serial is "b".
            String s = Long.toString(Math.abs(Long.parseLong(access.getTime()) * 5003), 24);
            serial = s.substring(s.length() - 1);
            return this;
        }

        List<Action> send(String action, Object payload) throws Exception {
            // The action code and serial go in the query string and the JSON payload in form field
            // p. A null payload is sent as the text "null".
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + standIn.getPort() + "/servlet/server?a=" + action + "&s=" + serial))
                    .POST(HttpRequest.BodyPublishers.ofString("p=" + URLEncoder.encode(GSON.toJson(payload), StandardCharsets.UTF_8)));
            if (cookie != null) request.header("Cookie", cookie);
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Only the name=value part before the first semicolon is kept, replacing any earlier
            // cookie.
            response.headers().firstValue("Set-Cookie").ifPresent(c -> cookie = c.split(";")[0]);
            List<Action> actions = GSON.fromJson(response.body(), new TypeToken<List<Action>>() {}.getType());
            // Every action in every reply is stored, so await can still find one that arrived in
            // the reply to some other request.
            received.addAll(actions);
            return actions;
        }

        /** Polls until an action of this type has arrived, and returns its payload. */
        <T> T await(int type, Class<T> payloadClass) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (Action a : received) {
                    if (a.getType() == type) {
                        // Returning right after the removal means the loop never continues over
                        // the changed list. Later awaits then find the next action of the same
                        // type.
                        received.remove(a);
                        return GSON.fromJson(a.getPayload(), payloadClass);
                    }
                }
                // An empty action code serves as a poll that adds waiting actions to received, and
                // idle lets the app react in the meantime.
                send("", null);
                idle();
                Thread.sleep(100);
            }
            throw new AssertionError("no action of type " + type);
        }
    }
}
