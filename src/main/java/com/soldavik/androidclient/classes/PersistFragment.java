package com.soldavik.androidclient.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.soldavik.androidclient.MainWindowActivity;
import com.soldavik.androidclient.R;
import com.soldavik.androidclient.actions.EnterRoom;
import com.soldavik.androidclient.actions.GPS;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PersistFragment extends Fragment {

	// Program specific constants
	public static final String version = "2.0.0";
	public static String servletUrl = "http://messaging.example:8080/servlet/server";
	public static final long HOUR = 1000 * 60 * 60;
	public static long nextSendTime = 0;
	// may be overridden by the server properties
    public static long delayAccess;
    public static long delayAuthenticate;
    public static long delayBeep = 2 * 1000;
    public static long delayChat = 7500;
    public static long delayEnterPrivate = 5 * 1000;
    public static long delayEnterRoom = 7500;
    public static long delayExitPrivate;
    public static long delayExitRoom = 7500;
    public static long delayKick;
    public static long delayPing;
    public static long delayRoomList;
    public static long delayUserList;
    public static int lengthUsername = 20;
    public static int lengthProfile = 200;
    public static int lengthChatText = 500;
    public static int refresh = 180;
    public static int refreshPrivate = 10;
    public static int refreshPublic = 20;
    public static int refreshInactive = 600000;
    public static int refreshPaused = 6000;
    public static int publicRoomsLimit = 3;
    public static int outPrivateRoomsLimit = 3;
    
    public ArrayList<RoomData>rooms = new ArrayList<RoomData>();
    ArrayList<String>enterPrivateNames = new ArrayList<String>();
    
    // program specific vars
    private static int fragmentTag = 0;
    private static final int CORE_POOL_SIZE = 30;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 5;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(250);
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    Gson gson = new Gson();
    public LocationManager locationManager; 
    public RoomData currentRoomData;
    long lastUpdateTime = 0;
    int delaySeconds = 180;
    public UpdateMonitor updateMonitor; 
    int nextUpdateWaitSeconds = 0;
    private String serial = "0";
    public int inPrivateRoomsLimit = 3; 
    public int spinnerSelected = 0; 
    Set<String> ignoredUsers = Collections.synchronizedSet( new HashSet<String>());
    
    CookieManager manager;

    public class Access extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return getResponseFromServlet("z", null, delayAccess);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            lastUpdateTime = System.currentTimeMillis();
            MainWindowActivity mainActivity = (MainWindowActivity)getActivity();
            if (mainActivity == null) return;
            if (result == null) {
                mainActivity.setStatusBar(getResources().getString(R.string.unabletoconnect));
                mainActivity.disconnected();    
            } else {
                processJson(result);    
            }
            
        }
    }
    
    public class ServerQuery extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            if( params[0].equals("a")) {// Exit Private
                com.soldavik.androidclient.actions.ExitPrivate exitPrivate = 
                        new com.soldavik.androidclient.actions.ExitPrivate(
                        params[1], params[2]);
                return getResponseFromServlet(params[0], gson.toJson(
                        exitPrivate), 
                        delayExitPrivate);
            }
            if( params[0].equals("b")) {// Chat Public
                com.soldavik.androidclient.actions.ChatPublic chatPublic = 
                        new com.soldavik.androidclient.actions.ChatPublic(
                                params[1], params[2], params[3]);
                return getResponseFromServlet(params[0], gson.toJson(
                        chatPublic), 
                        delayChat);
            }
            if( params[0].equals("c")) {// Chat Private
                com.soldavik.androidclient.actions.ChatPrivate chatPrivate = 
                        new com.soldavik.androidclient.actions.ChatPrivate(
                                params[1], params[2], params[3]);
                return getResponseFromServlet(params[0], gson.toJson(
                        chatPrivate), 
                        delayChat);
            }
            if( params[0].equals("d")) {// Exit Public
                com.soldavik.androidclient.actions.ExitRoom exitRoom = 
                        new com.soldavik.androidclient.actions.ExitRoom(
                                params[1], params[2]);
                return getResponseFromServlet(params[0], gson.toJson(
                        exitRoom), 
                        delayExitRoom);
            }
            
            if( params[0].equals("e")) {// Enter Private
                com.soldavik.androidclient.actions.EnterPrivate enterPrivate = 
                        new com.soldavik.androidclient.actions.EnterPrivate(
                               params[1], params[2], params[3]);
                return getResponseFromServlet(params[0], gson.toJson(
                            enterPrivate), 
                        delayEnterPrivate);
            }

            if( params[0].equals("f")) {// Enter public room
                EnterRoom enterRoom = new EnterRoom(params[1], params[2], params[3]);
                return getResponseFromServlet(params[0], gson.toJson(
                        enterRoom), 
                        delayEnterRoom);
            }
           
            if( params[0].equals("g")) {// get user list
                com.soldavik.androidclient.actions.UserList getUserList = 
                        new com.soldavik.androidclient.actions.UserList(
                               params[1]);
                return getResponseFromServlet(params[0], gson.toJson(
                            getUserList), 
                        delayUserList);
            }
 
            if( params[0].equals("h")) {// Get Room List
                return getResponseFromServlet(params[0], null, 
                        delayRoomList);
            }
            
            if( params[0].equals("i")) {// GPS location
                GPS gps = new GPS(params[1], params[2]);
                return getResponseFromServlet(params[0], gson.toJson(
                        gps), 
                        0);
            }
            
            if( params[0].equals("x")) {// Exit app
                getResponseFromServlet(params[0], null, 
                        -1);
            }
            
            
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            processJson(result);
            
        }
    }
    
    private void processJson(String result) {
        MainWindowActivity mainActivity = (MainWindowActivity)getActivity();
        if (mainActivity == null) return; 
        if (result == null || result.length() == 0 || result.equals("[]")) {
            RoomDataList roomDataList = (RoomDataList)rooms.get(0);
            if (roomDataList != null) {
                roomDataList.setEnabled(true);
                mainActivity.refresh(roomDataList);    
            }
            return;
        }
        Type listType = new TypeToken<ArrayList<Action>>(){}.getType();
        List<Action> actions = null;
        try {
            actions = gson.fromJson(result, listType);    
        } catch (Exception ex) {
            RoomDataList roomDataList = (RoomDataList)rooms.get(0);
            if (roomDataList != null) {
                roomDataList.setEnabled(true);
                mainActivity.refresh(roomDataList);    
            }
            
            
            // Place an alert using the mainActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getResources().getString(R.string.error));
            builder.setMessage(result);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }
        
        for (Action a : actions) {
            if (a.getType() == 0) { // authenticate
                com.soldavik.servlet.actions.Access authenticate = gson.fromJson(a.getPayload(), com.soldavik.servlet.actions.Access.class);
                if (authenticate == null) {
                    mainActivity.setStatusBar(getResources().getString(R.string.unabletoconnect));
                    mainActivity.disconnected();    
                    
                } else {
                    if (authenticate.getResult() == 1) {
                        ((RoomDataList)rooms.get(0)).updateMainRooms(authenticate.getRooms());
                        ((RoomDataList)rooms.get(0)).connected();
                        ((RoomDataList)rooms.get(0)).setEnabled(true);
                        mainActivity.refresh(rooms.get(0));
                        // serial is the last base-24 digit of the scaled server time
                        String serialString = Long.toString(Math.abs(Long.parseLong(authenticate.getTime()) * 5003), 24);
                        serial = serialString.substring(Math.max(0, serialString.length()-1));
                        updateMonitor = new UpdateMonitor();
                        updateMonitor.executeOnExecutor(THREAD_POOL_EXECUTOR);
                        try {
                            locationManager = (LocationManager)mainActivity.getSystemService(Context.LOCATION_SERVICE);
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, HOUR, 0, new LocationManagerHelper());
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }
                    } else { // access refused
                        // set status bar to indicate whichever text
                        String sb = "[" + MainWindowActivity.getSdf().format(new Date()) + "]";
                        if (authenticate.getResult() == 2) {
                            // not authorized
                            String message = sb + " " + getResources().getString(R.string.denied);
                            mainActivity.setStatusBar(message);
                            mainActivity.disconnected();    
                            ((RoomDataList)rooms.get(0)).disconnected(message);    
                            mainActivity.refresh(rooms.get(0));
                        } else {
                            // disconnected
                            String message = sb + " " + getResources().getString(R.string.disconnected);
                            mainActivity.setStatusBar(message);
                            mainActivity.disconnected();    
                            ((RoomDataList)rooms.get(0)).disconnected(message);    
                            mainActivity.refresh(rooms.get(0));
                        }
                    }
                }
            }
            
            if (a.getType() == 1) {// GetRooms
                RoomList getRooms = gson.fromJson(a.getPayload(), RoomList.class);
                ((RoomDataList)rooms.get(0)).setEnabled(true);
                ((RoomDataList)rooms.get(0)).updateMainRooms(getRooms.getRooms());
                mainActivity.refresh(rooms.get(0));
            }

            if (a.getType() == 2) {// get list of users
                UserList getUserList = gson.fromJson(a.getPayload(), UserList.class);
                ((RoomDataList)rooms.get(0)).setEnabled(true);
                ((RoomDataList)rooms.get(0)).updateNames(getUserList.getUsers());
                mainActivity.refresh(rooms.get(0));
            }
            
            if (a.getType() == 3) {// enter room
                EnterNewRoom enterNewRoom = gson.fromJson(a.getPayload(), EnterNewRoom.class);
                ((RoomDataList)rooms.get(0)).setEnabled(true);
                if (enterNewRoom.getResult() == 1) {
                    boolean newRoom = true;
                    for (RoomData  rm: rooms) {
                        if (rm.getType() == RoomData.PUBLIC) {
                            PublicRoom pm = (PublicRoom)rm;
                            if (pm.getRoomName().equals(enterNewRoom.getRoomName())) {
                                mainActivity.refresh(rooms.get(0));
                                newRoom = false;
                            }
                        }
                    }
                    if (newRoom) {
                        PublicRoom publicRoom = new PublicRoom(
                                enterNewRoom.getRoomName(),
                                enterNewRoom.getUserName(), 
                                enterNewRoom.getUsers());
                        rooms.add(publicRoom);
                   
                        mainActivity.showFragment(publicRoom);
                    }
                }
                if (enterNewRoom.getResult() == 2) {
                    mainActivity.setStatusBar(getResources().getString(R.string.roomfull));
                    mainActivity.refresh(rooms.get(0));
                }
                if (enterNewRoom.getResult() == 3 || enterNewRoom.getResult() == 4) {
                    mainActivity.setStatusBar(getResources().getString(R.string.nametaken));
                    mainActivity.refresh(rooms.get(0));
                }
                if (enterNewRoom.getResult() == 5) {
                    mainActivity.setStatusBar(getResources().getString(R.string.roomdoesnotexist));
                    mainActivity.refresh(rooms.get(0));
                }
                calculateUpdateDelay();
            }

            if (a.getType() == 4) {// someone else enters current room
                OtherPersonEntersRoom otherPersonEntersRoom = gson.fromJson(a.getPayload(), OtherPersonEntersRoom.class);
                String roomName = otherPersonEntersRoom.getRoomName();
                String userName = otherPersonEntersRoom.getUserName(); 
                if ( roomName != null && userName !=null) {
                    for (RoomData f: rooms) {
                        if (f.getType() == RoomData.PUBLIC) {
                            PublicRoom publicRoom = (PublicRoom)f;
                            if (publicRoom.getRoomName().equals(roomName)) {
                                publicRoom.addName(new String[] { otherPersonEntersRoom.getUserName(), 
                                        otherPersonEntersRoom.getProfile(), 
                                        otherPersonEntersRoom.getAddress(),
                                        String.valueOf(otherPersonEntersRoom.isMember()),
                                        String.valueOf(otherPersonEntersRoom.isShowLink())
                                        });
                                mainActivity.refresh(publicRoom);
                            }
                        }
                    }
                }
            }
            
            if (a.getType() == 5) {// someone exits current public room
                ExitRoom exitRoom = gson.fromJson(a.getPayload(), ExitRoom.class);
                for (Iterator<RoomData> i = rooms.iterator(); i.hasNext();) {
                    RoomData rd = i.next();
                    if (rd.getType() == RoomData.PUBLIC) {
                        PublicRoom publicRoom = (PublicRoom)rd;
                        if (exitRoom.getRoomName().equals(publicRoom.getRoomName())) {
                            if (publicRoom.getUserName().equals(exitRoom.getUserName())) {
                                // me
                                i.remove();
                                mainActivity.showFragment(rooms.get(0));
                            } else {
                                // someone else
                                publicRoom.removeName(exitRoom.getUserName());
                                mainActivity.refresh(publicRoom);
                            }
                        }
                    }
                }
            }
            
            if (a.getType() == 6) {// someone would like to enter private room.
                EnterPrivate enterPrivate = gson.fromJson(a.getPayload(), EnterPrivate.class);
                // a name we requested ourselves means this is not an incoming request
                boolean isNewPrivate = true;
                Iterator<String> iter = enterPrivateNames.iterator();
                while (iter.hasNext()) {
                    String name = iter.next();
                    if (name.equals(enterPrivate.getUserName())) {
                        iter.remove();
                        isNewPrivate = false;
                    }
                }
                // check if already exists in room list
                boolean notExists = true;
                for (RoomData o : rooms) {
                    if (o.getType() == RoomData.PRIVATE) {
                        PrivateRoom r = (PrivateRoom)o;
                        if (enterPrivate.getRoomId() == r.getPrivateId()) {
                            notExists = false;
                        }
                    }
                }
                if (notExists && isNewPrivate && 
                        (getInPrivateCount() >= inPrivateRoomsLimit || 
                        ignoredUsers.contains(enterPrivate.getAddress()))) {
                    ServerQuery serverQuery = new ServerQuery();
                    serverQuery.executeOnExecutor(THREAD_POOL_EXECUTOR, "a", String.valueOf(enterPrivate.getRoomId()), enterPrivate.getUserName());
                } else {
                    if (notExists) {
                        PrivateRoom privateRoom = new PrivateRoom(enterPrivate.getRoomId(), 
                                enterPrivate.getUserName(),
                                enterPrivate.getProfile(),
                                enterPrivate.getAddress(), 
                                getResources(),
                                isNewPrivate);
                        rooms.add(privateRoom);
                        if (isNewPrivate == false) {
                            mainActivity.showFragment(privateRoom);    
                        }
                        mainActivity.updateSpinner(currentRoomData);
                        mainActivity.updateCycleButton();
                    }
                }
                calculateUpdateDelay();
            }
            
            if (a.getType() == 7) {// other person exits a private room
                ExitPrivate exitPrivate = gson.fromJson(a.getPayload(), ExitPrivate.class);
                for (RoomData o : rooms) {
                    if (o.getType() == RoomData.PRIVATE) {
                        PrivateRoom r = (PrivateRoom)o;
                        if (exitPrivate.getRoomId() == r.getPrivateId()) {
                            r.otherPersonLeftRoom();
                            mainActivity.refresh(r);    
                            mainActivity.updateCycleButton();
                        }
                    }
                }
            }

            if (a.getType() == 8) {// someone chats in public
                ChatPublic chatPublic = gson.fromJson(a.getPayload(), ChatPublic.class);
                String roomName = chatPublic.getRoomName();
                if ( roomName != null ) {
                    for (RoomData f: rooms) {
                        if (f.getType() == RoomData.PUBLIC) {
                            PublicRoom publicRoom = (PublicRoom)f;
                            if (publicRoom.getRoomName().equals(roomName)) {
                                String[]record = publicRoom.getUserListMap().get(chatPublic.getUserName());
                                if (record != null && ignoredUsers.contains(record[2])) {
                                    continue;
                                }
                                publicRoom.addChat(chatPublic.getUserName(), chatPublic.getText());
                                if (publicRoom != currentRoomData) {
                                    publicRoom.setNewMessage(true);
                                }
                                mainActivity.refresh(publicRoom);
                                mainActivity.updateCycleButton();
                            }
                        }
                    }
                }
            }

            if (a.getType() == 9) {// someone chats in private
                ChatPrivate chatPrivate = gson.fromJson(a.getPayload(), ChatPrivate.class);
                int roomId = chatPrivate.getRoomId();
                if (roomId != 0 ) {
                    for (RoomData f: rooms) {
                        if (f.getType() == RoomData.PRIVATE) {
                            PrivateRoom privateRoom = (PrivateRoom)f;
                            if (roomId == privateRoom.getPrivateId()) {
                                privateRoom.addChat(chatPrivate.getUserName(), chatPrivate.getText());
                                if (privateRoom != currentRoomData) {
                                    privateRoom.setNewMessage(true);
                                }
                                mainActivity.refresh(privateRoom);    
                                mainActivity.updateCycleButton();
                            }
                        }
                    }
                }
            }
            if (a.getType() == 11) {// disconnected
                String sb = "[" + MainWindowActivity.getSdf().format(new Date()) + "]";
                sb += " " + getResources().getString(R.string.disconnected);
                for (RoomData rd: rooms) {
                    rd.disconnected(sb);    
                    mainActivity.refresh(rd);
                    
                }
                mainActivity.setStatusBar(sb);
                mainActivity.disconnected();
                calculateUpdateDelay();
            }
        }
    }
    
    
    public class UpdateMonitor extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            while( ! isCancelled() ) {
                try {
                    Thread.sleep(1000);
                    if (lastUpdateTime + (nextUpdateWaitSeconds * 1000) < System.currentTimeMillis()) {
                        String result = getResponseFromServlet("", null, -1);
                        publishProgress(result);
                    }
                } catch (Exception ex) {}
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            processJson(values[0]);    
            
        }
    }
    
        
    public void calculateUpdateDelay() {
        if (getActivity() != null && ((MainWindowActivity)PersistFragment.this.getActivity()).isConnected()) {
                if (((MainWindowActivity)PersistFragment.this.getActivity()).isInForground() == false) {
                nextUpdateWaitSeconds = refreshPaused;
            } else {
                if (getInPrivateCount() + getOutPrivateCount() > 0) {// Private
                    nextUpdateWaitSeconds = refreshPrivate;
                } else {
                    if (getPublicCount() > 0) {// Public refresh
                        nextUpdateWaitSeconds = refreshPublic;
                    } else {// not in room
                        nextUpdateWaitSeconds = refresh;
                    }
                }
            }
        } else {
            nextUpdateWaitSeconds = refreshInactive;
        }
    }

    
    
    public class LocationManagerHelper implements LocationListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onLocationChanged(Location loc) {
            ServerQuery serverQuery = new ServerQuery();
            serverQuery.executeOnExecutor(THREAD_POOL_EXECUTOR, 
                    "i", 
                    String.valueOf(loc.getLatitude()), 
                    String.valueOf(loc.getLongitude()));     
            
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProviderDisabled(String provider) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProviderEnabled(String provider) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }


    public PersistFragment() {
        super();
        RoomDataList roomList = new RoomDataList();
        rooms.add(roomList);
        
        manager = new CookieManager();
        CookieHandler.setDefault(manager);
        
    }
    
    
    /**
     * Loads the server properties in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetProperties getProperties = new GetProperties();
        getProperties.executeOnExecutor(THREAD_POOL_EXECUTOR);
        
    }
    
    public class GetProperties extends AsyncTask<Void, Void, Properties> {
        @Override
        protected Properties doInBackground(Void... params) {
            Properties properties = null;
            try {
                properties = new Properties();
                
                URL url = new URL("http://config.example/chat/android.txt?version=" + version + "&locale=" + Locale.getDefault().getDisplayLanguage());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.getResponseCode();
                try {
                    BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                    properties.load(in);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return properties;
        }
        
        @Override
        protected void onPostExecute(Properties properties) {
            super.onPostExecute(properties);
            MainWindowActivity mainActivity = (MainWindowActivity)getActivity();
            if (mainActivity == null) return;
            if (properties != null) {
                String message = properties.getProperty("message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("message", ""));
                int i = 1;
                boolean versionFound = false;
                while (properties.containsKey("version." + i + ".level") && versionFound == false) {
                    if (version.startsWith(properties.getProperty("version." + i + ".level"))) {
                        if ("false".equals(properties.getProperty("version." + i + ".supported", "true"))) {
                            mainActivity.setStatusBar(properties.getProperty("version." + i + ".message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("version." + i + ".message", getResources().getString(R.string.notsupported))));
                            return;
                            
                        } else {
                            message = properties.getProperty("version." + i + ".message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("version." + i + ".message", message));
                            versionFound = true;
                        }
                    }
                    ++i;
                }
                mainActivity.setStatusBar(message);

                delayAccess = Long.parseLong(properties.getProperty("delay.access", Long.toString(delayAccess)));
                delayAuthenticate = Long.parseLong(properties.getProperty("delay.authenticate", Long.toString(delayAuthenticate)));
                delayBeep = Long.parseLong(properties.getProperty("delay.beep", Long.toString(delayBeep)));
                delayChat = Long.parseLong(properties.getProperty("delay.chat", Long.toString(delayChat)));
                delayEnterPrivate = Long.parseLong(properties.getProperty("delay.enter.private", Long.toString(delayEnterPrivate)));
                delayEnterRoom = Long.parseLong(properties.getProperty("delay.enter.room", Long.toString(delayEnterRoom)));
                delayExitPrivate = Long.parseLong(properties.getProperty("delay.exit.private", Long.toString(delayExitPrivate)));
                delayExitRoom = Long.parseLong(properties.getProperty("delay.exit.room", Long.toString(delayExitRoom)));
                delayKick = Long.parseLong(properties.getProperty("delay.kick", Long.toString(delayKick)));
                delayPing = Long.parseLong(properties.getProperty("delay.ping", Long.toString(delayPing)));
                delayRoomList = Long.parseLong(properties.getProperty("delay.room.list", Long.toString(delayRoomList)));
                delayUserList = Long.parseLong(properties.getProperty("delay.user.list", Long.toString(delayUserList)));
                lengthUsername = Integer.parseInt(properties.getProperty("length.username", Long.toString(lengthUsername)));
                lengthProfile = Integer.parseInt(properties.getProperty("length.profile", Long.toString(lengthProfile)));
                lengthChatText = Integer.parseInt(properties.getProperty("length.chattext", Long.toString(lengthChatText)));
                refresh = Integer.parseInt(properties.getProperty("refresh", Long.toString(refresh)));
                refreshPrivate = Integer.parseInt(properties.getProperty("refresh.private", Long.toString(refreshPrivate)));
                refreshPublic = Integer.parseInt(properties.getProperty("refresh.public", Long.toString(refreshPublic)));
                refreshInactive = Integer.parseInt(properties.getProperty("refresh.inactive", Long.toString(refreshInactive)));
                servletUrl = properties.getProperty("servlet.url", servletUrl);

            }
            
            Access getAccess = new Access();
            getAccess.executeOnExecutor(THREAD_POOL_EXECUTOR);
            
        }
    }
    
    
    
    
    public int getPublicCount() {
        int count = 0;
        for (RoomData rf : rooms) {
            if (rf.getType() == RoomData.PUBLIC) {
                if (rf.isActive()) {
                    ++count;
                }
            }
        }
        return count;
    }
    
    public int getOutPrivateCount() {
        int privateCount = 0;
        for (RoomData rf : rooms) {
            if (rf.getType() == RoomData.PRIVATE) {
                if (rf.isActive()) {
                    PrivateRoom pf = (PrivateRoom)rf;
                    if (pf.isIncomming() == false) {
                        ++privateCount;
                    }
                }
            }
        } 
        return privateCount;
    }
    
    public int getInPrivateCount() {
        int privateCount = 0;
        for (RoomData rf : rooms) {
            if (rf.getType() == RoomData.PRIVATE) {
                if (rf.isActive()) {
                    PrivateRoom pf = (PrivateRoom)rf;
                    if (pf.isIncomming()) {
                        ++privateCount;
                    }
                }
            }
        }
        return privateCount;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ServerQuery serverQuery = new ServerQuery(); 
        serverQuery.executeOnExecutor(THREAD_POOL_EXECUTOR, "x");
        if (updateMonitor != null) {
            updateMonitor.cancel(true);
        }
    }
    

    public static synchronized String getFragmentTag() {
        return String.valueOf(fragmentTag++);    
    }
    
    /*
     * @param newDelay The amount of time to wait after sending the request before 
     * sending another one. 
     */
    public static synchronized long getSendDelay(long newDelay) {
        long delay = nextSendTime - System.currentTimeMillis();
        if (nextSendTime < System.currentTimeMillis()) nextSendTime = System.currentTimeMillis();
        nextSendTime += newDelay;
        return Math.max(0, delay);
    }
    
    private String getResponseFromServlet(String action, String payload, long timeout) {
        lastUpdateTime = System.currentTimeMillis();
       
        try {
            if (timeout >= 0) Thread.sleep(getSendDelay(timeout));
            String url = servletUrl + "?a=" + action + "&s=" + serial;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
    
            String postString = "p=" + (payload == null ? "" : URLEncoder.encode(payload, "utf-8"));
            
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = postString.getBytes("utf-8");
                os.write(input, 0, input.length);           
            }
    
            try (BufferedReader br = new BufferedReader(
                      new InputStreamReader(conn.getInputStream(), "utf-8"))) {
               StringBuilder response = new StringBuilder();
               String responseLine = null;
               while ((responseLine = br.readLine()) != null) {
                   response.append(responseLine.trim());
               }
               
               java.net.CookieStore store = manager.getCookieStore();
               List<HttpCookie> lstCookies = store.getCookies();
               for (HttpCookie  cookie : lstCookies){
                   System.out.println(cookie.getDomain());
               }
               
               
               
               if (response.length() > 0) {
                   return response.toString();
               }
            }
        } catch (Throwable t) {
            return null;
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    calculateUpdateDelay();
                }
            });
        }
        return null;
    }   
    
    
}
