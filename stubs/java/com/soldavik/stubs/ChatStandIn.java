/*
 * Stand-in for the two outside hosts that the app talks to and that can't be had here: the
 * settings host (GET /chat/android.txt) and the chat servlet (POST /servlet/server?a=ACTION&s=SERIAL
 * with the body p=JSON). It is a small working replacement, not the real server: it keeps sessions
 * by cookie, rooms and their users, private rooms by id and a queue of actions for each session,
 * and computes every reply from the requests it has seen. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort set to 127.0.0.1 and its port.
 *
 * Run alone: java ... com.soldavik.stubs.ChatStandIn PORT [SETTINGS_FILE [ROOMS_FILE]]
 */
package com.soldavik.stubs;

import com.google.gson.Gson;
import com.soldavik.androidclient.actions.EnterRoom;
import com.soldavik.androidclient.actions.GPS;
import com.soldavik.servlet.actions.Access;
import com.soldavik.servlet.actions.Action;
import com.soldavik.servlet.actions.ChatPrivate;
import com.soldavik.servlet.actions.ChatPublic;
import com.soldavik.servlet.actions.EnterNewRoom;
import com.soldavik.servlet.actions.EnterPrivate;
import com.soldavik.servlet.actions.ExitPrivate;
import com.soldavik.servlet.actions.ExitRoom;
import com.soldavik.servlet.actions.OtherPersonEntersRoom;
import com.soldavik.servlet.actions.RoomList;
import com.soldavik.servlet.actions.UserList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatStandIn {

    private static class Session {
        final String id;
        String serial;
        final List<Action> queue = new ArrayList<>();

        Session(String id) {
            this.id = id;
        }
    }

    private static class User {
        final Session session;
        final String name;
        final String profile;
        final String address;

        User(Session session, String name, String profile, String address) {
            this.session = session;
            this.name = name;
            this.profile = profile;
            this.address = address;
        }
    }

    private static class Room {
        final String name;
        final int capacity;
        final List<User> users = new ArrayList<>();

        Room(String name, int capacity) {
            this.name = name;
            this.capacity = capacity;
        }

        User userOf(Session session) {
            for (User u : users) if (u.session == session) return u;
            return null;
        }

        User userNamed(String name) {
            for (User u : users) if (u.name.equals(name)) return u;
            return null;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path settings;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    // private id -> the two parties
    private final Map<Integer, User[]> privates = new HashMap<>();
    private int nextSession = 1;
    private int nextPrivate = 1;
    private String lastLocation;

    public ChatStandIn(int port, Path settings, Path roomFile) throws IOException {
        this.settings = settings;
        for (String line : Files.readAllLines(roomFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && !line.startsWith("#")) rooms.put(fields[0], new Room(fields[0], Integer.parseInt(fields[1])));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chat/android.txt", this::settings);
        server.createContext("/servlet/server", this::servlet);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ChatStandIn standIn = new ChatStandIn(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/android.txt"),
                Paths.get(args.length > 2 ? args[2] : "stubs/rooms.txt"));
        System.out.println("chat stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last "latitude,longitude" that a session sent with "i". */
    public synchronized String getLastLocation() {
        return lastLocation;
    }

    private void settings(HttpExchange exchange) throws IOException {
        send(exchange, Files.readAllBytes(settings));
    }

    private synchronized void servlet(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String action = query.getOrDefault("a", "");
        String payload = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("p");
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();

        Session session = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("chat")) session = sessions.get(kv[1]);
            }
        }
        if (session == null) {
            session = new Session(String.valueOf(nextSession++));
            sessions.put(session.id, session);
            exchange.getResponseHeaders().add("Set-Cookie", "chat=" + session.id + "; Path=/");
        }

        List<Action> reply = new ArrayList<>();
        if (action.equals("z")) {
            String time = String.valueOf(System.currentTimeMillis());
            String serial = Long.toString(Math.abs(Long.parseLong(time) * 5003), 24);
            session.serial = serial.substring(serial.length() - 1);
            reply.add(action(0, new Access(1, rooms.keySet().toArray(new String[0]), "", time)));
        } else if (session.serial == null || !session.serial.equals(query.get("s"))) {
            reply.add(new Action(11, null));
        } else {
            String servletAddress = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/servlet/server";
            handle(action, payload, session, address, servletAddress, reply);
        }
        reply.addAll(session.queue);
        session.queue.clear();
        send(exchange, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The name=value pairs of a query string or form body, URL-decoded as a servlet reads them. */
    private static Map<String, String> form(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return pairs;
    }

    private void handle(String action, String payload, Session session, String address, String servletAddress, List<Action> reply) {
        switch (action) {
            case "h":
                reply.add(action(1, new RoomList(rooms.keySet().toArray(new String[0]))));
                break;
            case "g": {
                Room room = rooms.get(gson.fromJson(payload, com.soldavik.androidclient.actions.UserList.class).getRoomName());
                List<String[]> rows = new ArrayList<>();
                if (room != null) for (User u : room.users) rows.add(new String[] { u.name, u.profile, u.address });
                reply.add(action(2, new UserList(1, servletAddress, rows.toArray(new String[0][]))));
                break;
            }
            case "f":
                enterRoom(gson.fromJson(payload, EnterRoom.class), session, address, reply);
                break;
            case "b": {
                com.soldavik.androidclient.actions.ChatPublic chat = gson.fromJson(payload, com.soldavik.androidclient.actions.ChatPublic.class);
                Room room = rooms.get(chat.getRoomName());
                User me = room == null ? null : room.userOf(session);
                if (me == null) break;
                for (User u : room.users) {
                    if (u != me) u.session.queue.add(action(8, new ChatPublic(room.name, me.name, chat.getText())));
                }
                break;
            }
            case "d": {
                Room room = rooms.get(gson.fromJson(payload, com.soldavik.androidclient.actions.ExitRoom.class).getRoomName());
                User me = room == null ? null : room.userOf(session);
                if (me != null) leaveRoom(room, me);
                break;
            }
            case "e": {
                com.soldavik.androidclient.actions.EnterPrivate enter = gson.fromJson(payload, com.soldavik.androidclient.actions.EnterPrivate.class);
                Room room = rooms.get(enter.getRoomName());
                User me = room == null ? null : room.userOf(session);
                User other = room == null ? null : room.userNamed(enter.getToName());
                if (me == null || other == null || other == me) break;
                int id = nextPrivate++;
                privates.put(id, new User[] { me, other });
                other.session.queue.add(action(6, new EnterPrivate(id, me.name, me.profile, me.address)));
                reply.add(action(6, new EnterPrivate(id, other.name, other.profile, other.address)));
                break;
            }
            case "c": {
                com.soldavik.androidclient.actions.ChatPrivate chat = gson.fromJson(payload, com.soldavik.androidclient.actions.ChatPrivate.class);
                int id = Integer.parseInt(chat.getRoomId());
                User[] parties = privates.get(id);
                if (parties == null) break;
                for (int i = 0; i < 2; i++) {
                    if (parties[i].session == session) parties[1 - i].session.queue.add(action(9, new ChatPrivate(id, parties[i].name, chat.getText())));
                }
                break;
            }
            case "a":
                leavePrivate(Integer.parseInt(gson.fromJson(payload, com.soldavik.androidclient.actions.ExitPrivate.class).getRoomId()), session);
                break;
            case "i": {
                GPS gps = gson.fromJson(payload, GPS.class);
                lastLocation = gps.getLatitude() + "," + gps.getLongitude();
                System.out.println("chat stand-in: session " + session.id + " is at " + lastLocation);
                break;
            }
            case "x":
                for (Room room : rooms.values()) {
                    User me = room.userOf(session);
                    if (me != null) leaveRoom(room, me);
                }
                for (Integer id : new ArrayList<>(privates.keySet())) leavePrivate(id, session);
                sessions.remove(session.id);
                session.queue.clear();
                break;
            default: // "" is the app's poll: only the queue
                break;
        }
    }

    private void enterRoom(EnterRoom enter, Session session, String address, List<Action> reply) {
        Room room = rooms.get(enter.getRoomName());
        int result = room == null ? 5 : room.users.size() >= room.capacity ? 2 : room.userNamed(enter.getUserName()) != null ? 3 : 1;
        if (result != 1) {
            reply.add(action(3, new EnterNewRoom(result, enter.getRoomName(), enter.getUserName(), 1, 0, null)));
            return;
        }
        User me = new User(session, enter.getUserName(), enter.getProfile(), address);
        for (User u : room.users) {
            u.session.queue.add(action(4, new OtherPersonEntersRoom(room.name, me.name, me.profile, me.address, false, false)));
        }
        room.users.add(me);
        String[][] rows = new String[room.users.size()][];
        for (int i = 0; i < rows.length; i++) {
            User u = room.users.get(i);
            rows[i] = new String[] { u.name, u.profile, u.address, "false", "false" };
        }
        reply.add(action(3, new EnterNewRoom(1, room.name, me.name, 1, rows.length, rows)));
    }

    private void leaveRoom(Room room, User me) {
        for (User u : room.users) u.session.queue.add(action(5, new ExitRoom(room.name, me.name)));
        room.users.remove(me);
    }

    private void leavePrivate(int id, Session session) {
        User[] parties = privates.get(id);
        if (parties == null) return;
        for (int i = 0; i < 2; i++) {
            if (parties[i].session == session) {
                privates.remove(id);
                parties[1 - i].session.queue.add(action(7, new ExitPrivate(id, parties[i].name)));
                return;
            }
        }
    }

    private Action action(int type, Object payload) {
        return new Action(type, gson.toJson(payload));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
