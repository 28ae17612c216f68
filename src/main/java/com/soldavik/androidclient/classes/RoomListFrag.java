/*
 * Runs the room list screen: a list of rooms and a list of the users of the chosen room, both fed
 * from a RoomDataList, plus fields for name, profile and room filter. A room click, Get Rooms and
 * Enter Room each send a ServerQuery ("g", "h" or "f") through the shared fragment tagged
 * "persistFragment" and first disable the screen. update() then refreshes both adapters, the count
 * titles and the enabled state of each widget. onPause stores the typed text in the RoomDataList
 * and onResume writes it back, so the text outlives the view.
 */
package com.soldavik.androidclient.classes;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldavik.androidclient.MainWindowActivity;
import com.soldavik.androidclient.R;

// Room List for Public and Member Rooms
public class RoomListFrag extends RoomFragment {

	/**
	 * Holds every piece of state this screen shows and sends. The lists, the selection, the typed
	 * text and the enabled and active flags all live here rather than in the widgets.
	 */
	private RoomDataList roomList;
	private ArrayAdapter<String> namesAdapter;
	private ArrayAdapter<String> roomsAdapter;
	private ListView namesListView;
	private ListView roomListView;
	private EditText roomFilterEditText;
	private EditText yourNameEditText;
	private EditText yourProfileEditText;
	private TextView roomTitleTextView;
	private TextView userTitleTextView;
	private Button getRoomsButton;
	private Button enterRoomButton;
	/**
	 * These are localized labels kept for the titles. For example "Rooms" with 3 rooms gives
	 * "Rooms: 3".
	 */
	private String rooms;
	private String users;
	private View fragView;	
	
	/**
	 * With this constructor roomList stays null until onCreateView finds it again by the saved
	 * tag.
	 */
	public RoomListFrag(){
		
	}
	
	public RoomListFrag(RoomDataList r){
		this.roomList = r;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// After re-creation the RoomData whose tag matches the one saved in onSaveInstanceState is
		// found among the persist fragment's rooms. The match is cast to RoomDataList.
		if(roomList == null){
			String tag = savedInstanceState.getString("tag");
			PersistFragment fragmentPersist = (PersistFragment) this.getFragmentManager().findFragmentByTag("persistFragment");
			for(RoomData r: fragmentPersist.rooms){
				if(tag.equals(r.getTag())){
					roomList = (RoomDataList) r;
				}
			}
		}
		
        View rootView = inflater.inflate(R.layout.room_list, container, false);
        
        rooms = rootView.getResources().getString(R.string.rooms);
        users = rootView.getResources().getString(R.string.users);

        roomTitleTextView = (TextView) rootView.findViewById(R.id.textViewRoomsTitleRoomList);
        userTitleTextView = (TextView) rootView.findViewById(R.id.textViewUsersTitleRoomList);
        userTitleTextView.setText(users + ": " + roomList.getNamesArrayList().size());
        roomFilterEditText = (EditText) rootView.findViewById(R.id.editTextRoomFilter);
        yourNameEditText = (EditText) rootView.findViewById(R.id.editTextYourName);
        // LengthFilter caps what can be typed at the PersistFragment limits. The Enter Room
        // handler cuts the text again before sending.
        InputFilter[] filtersName = new InputFilter[1];
        filtersName[0] = new InputFilter.LengthFilter(PersistFragment.lengthUsername);
        yourNameEditText.setFilters(filtersName);
        yourProfileEditText = (EditText) rootView.findViewById(R.id.editTextYourProfile);
        InputFilter[] filtersProfile = new InputFilter[1];
        filtersProfile[0] = new InputFilter.LengthFilter(PersistFragment.lengthProfile);
        yourProfileEditText.setFilters(filtersProfile);
        namesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.room_user_list_item, roomList.getNamesArrayList());
        namesListView = (ListView) rootView.findViewById(R.id.listNames);
        namesListView.setAdapter(namesAdapter);       
        roomsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.room_user_list_item, roomList.getRoomsArrayList());
        roomListView = (ListView) rootView.findViewById(R.id.listRooms);
        roomListView.setAdapter(roomsAdapter);     

        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
		            roomList.setSelectedRoom(roomList.getRoomsArrayList().get(position));
		            roomList.setSelectedRoomIndex(position);
					((MainWindowActivity) getActivity()).setStatusBar("");
			    	// The status bar is cleared and the screen disabled before the query starts.
			    	// This keeps a second click from sending another request while the first one
			    	// runs.
			    	disableScreen();
			    	PersistFragment fragmentPersist = (PersistFragment) getFragmentManager().findFragmentByTag("persistFragment");
					fragmentPersist.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "g", roomList.getSelectedRoom());
				}        	
        	
        });
        
        roomListView.setSelection(roomList.getSelectedRoomIndex());

        namesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StringBuffer text = new StringBuffer();
				// Each row of getUserList is read as name, profile, address, and the row is
				// matched by the clicked position in the names list. For example "ann", "hi", "x"
				// shows "ann (x) hi".
				String userName = roomList.getUserList()[position][0];
				String userProfile = roomList.getUserList()[position][1];
				String userAddress = roomList.getUserList()[position][2];
				text.append(userName).append(" (" + userAddress + ") ").append(userProfile);
				((MainWindowActivity) getActivity()).setStatusBar(text.toString());
			}        	
        });

        getRoomsButton = (Button) rootView.findViewById(R.id.buttonGetRooms);
        getRoomsButton.setEnabled(roomList.isEnabled());
        getRoomsButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The filter is stored through setRoomFilter before "h" is sent with no other
				// arguments. This is a separate field from the one that setFilter in loseFocus
				// writes.
				roomList.setRoomFilter(roomFilterEditText.getText().toString());
				disableScreen();
				PersistFragment fragmentPersist = (PersistFragment) getFragmentManager().findFragmentByTag("persistFragment");
				fragmentPersist.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "h");
			}        	
        });
        
        enterRoomButton = (Button) rootView.findViewById(R.id.buttonEnterRoom);
        enterRoomButton.setEnabled(roomList.isEnabled());
        enterRoomButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Nothing is sent until a room is chosen and the name is not empty. A failed check
				// only puts a prompt in the status bar.
				if(roomList.getSelectedRoom() == null || roomList.getSelectedRoom().equals("")){
		        	((MainWindowActivity)getActivity()).setStatusBar(getResources().getString(R.string.chooseroom));
					return;
				}
				else if(yourNameEditText.getText().toString() == null || yourNameEditText.getText().toString().equals("")){
		        	((MainWindowActivity)getActivity()).setStatusBar(getResources().getString(R.string.chooseyourname));
					return;
				}
				PersistFragment fragmentPersist = (PersistFragment) getFragmentManager().findFragmentByTag("persistFragment");
				// check make sure it's not a room we already are in
				for(RoomData r: fragmentPersist.rooms){
					// Only PUBLIC rooms are cast to PublicRoom. If the chosen room is already
					// open, it is shown again instead of sending a second enter request.
					if(r.getType() == RoomData.PUBLIC){
						PublicRoom pr = (PublicRoom) r;
						if(pr.getRoomName().equals(roomList.getSelectedRoom()) ){
							((MainWindowActivity)getActivity()).showFragment(r);
							return;
						}
					}				
				}
				// A new public room is entered only below the limit. With a limit of 3 and 3
				// public rooms open, the publiclimit message is shown instead.
				int numberPublicRooms = fragmentPersist.getPublicCount();
				if(numberPublicRooms < PersistFragment.publicRoomsLimit){
					disableScreen();
					String name = yourNameEditText.getText().toString();
					// Math.min keeps short text whole. With a limit of 10, a 14-character name
					// keeps its first 10 characters and a 4-character name is left as it is.
					name = name.substring(0, Math.min(name.length(), PersistFragment.lengthUsername));
					String profile = yourProfileEditText.getText().toString();
					profile = profile.substring(0,  Math.min(profile.length(), PersistFragment.lengthProfile));
					fragmentPersist.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "f", roomList.getSelectedRoom(), name, profile);
				}
				else{
					((MainWindowActivity)getActivity()).setStatusBar(getResources().getString(R.string.publiclimit));
				}
			}        	
        });
 
        roomTitleTextView.setText(rooms + ": " + roomList.getRoomsArrayList().size());
        
        fragView = rootView;
        
		return rootView;
	}
	
    // persist state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The tag is what lets onCreateView find the same RoomDataList after the fragment is
        // re-created.
        savedInstanceState.putString("tag", roomList.getTag());
        
    }

	// disable screen while we are waiting for server
	public void disableScreen(){
		roomList.setEnabled(false);
		enterRoomButton.setEnabled(false);
		getRoomsButton.setEnabled(false);
		roomListView.setEnabled(false);
	}
	
    /**
     * The typed text is copied into roomList so that setFocus can put it back after the view is
     * paused or rebuilt.
     */
    public void loseFocus(){
    	roomList.setName(yourNameEditText.getText().toString());
    	roomList.setFilter(roomFilterEditText.getText().toString());
    	roomList.setProfile(yourProfileEditText.getText().toString());
    }
    
    @Override
    public void setFocus(){
    	// this might get called before anything has been created
    	if(yourNameEditText != null && yourNameEditText.isEnabled()){
	    	// The saved text is restored only while the name field is enabled. update() disables
	    	// it when roomList is not active.
	    	yourNameEditText.setText(roomList.getName());
	       	roomFilterEditText.setText(roomList.getFilter());
	       	yourProfileEditText.setText(roomList.getProfile());
	    	fragView.setFocusable(true);
	    	fragView.setFocusableInTouchMode(true);
	    	fragView.requestFocus();
	    	yourNameEditText.setFocusable(true);
	    	yourNameEditText.setFocusableInTouchMode(true);
	    	yourProfileEditText.setFocusable(true);
	    	yourProfileEditText.setFocusableInTouchMode(true);
	    	roomFilterEditText.setFocusable(true);
	    	roomFilterEditText.setFocusableInTouchMode(true);
    	}
    }
    
	@Override
	public void onPause(){
		super.onPause();
		loseFocus();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		setFocus();
	}
	
	@Override
	public void update(){
		// refresh the lists
    	namesAdapter.notifyDataSetChanged();
    	// After new data arrives the names list is scrolled back to the top, and the room list
    	// keeps its position.
    	namesListView.setSelection(0);
    	roomsAdapter.notifyDataSetChanged();

		roomTitleTextView.setText(rooms + ": " + roomList.getRoomsArrayList().size());
        userTitleTextView.setText(users + ": " + roomList.getNamesArrayList().size());
		
		// The two flags are applied separately. isActive controls the three text fields, and
		// isEnabled controls the two buttons and the room list. So a finished query can unlock the
		// buttons while the fields stay locked, or the reverse.
		roomFilterEditText.setEnabled(roomList.isActive());
		roomFilterEditText.setFocusable(roomList.isActive());
    	roomFilterEditText.setFocusableInTouchMode(roomList.isActive());
		yourNameEditText.setEnabled(roomList.isActive());
		yourNameEditText.setFocusable(roomList.isActive());
    	yourNameEditText.setFocusableInTouchMode(roomList.isActive());
		yourProfileEditText.setEnabled(roomList.isActive());
		yourProfileEditText.setFocusable(roomList.isActive());
    	yourProfileEditText.setFocusableInTouchMode(roomList.isActive());
		
		getRoomsButton.setEnabled(roomList.isEnabled());
		enterRoomButton.setEnabled(roomList.isEnabled());
		roomListView.setEnabled(roomList.isEnabled());
	}	
}
