/*
 * Shows one public chat room: a message list, a user list, a text box and an ignore checkbox, all
 * bound to a PublicRoom. The room comes from the constructor, or after re-creation from the tag
 * saved in onSaveInstanceState. Sending, private-room requests and the ignore list all go through
 * the fragment tagged "persistFragment". Sent messages run as a ServerQuery on its thread pool,
 * and ignored addresses live in its ignoredUsers collection. update() re-syncs the enabled state,
 * the user count and both adapters from the room, while onPause and onResume save and restore the
 * unsent draft.
 */
package com.soldavik.androidclient.classes;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldavik.androidclient.MainWindowActivity;
import com.soldavik.androidclient.R;

public class PublicRoomFrag extends RoomFragment {

    /**
     * Its chat and user lists are the backing lists of both adapters, so notifyDataSetChanged must
     * follow any change to them.
     */
    private PublicRoom publicRoom;
    /**
     * Localized label used as the count prefix, giving for example "Users: 3" for three users.
     */
    private String users;
    private TextView userTitleTextView;
    private EditText chatMessage;
    private Button sendButton;
    ListView namesListView;
    private ArrayAdapter<String> namesAdapter;
    private ArrayAdapter<String> chatMessageAdapter;

    private ListView chatMessagesListView;

    /**
     * Stays false until the chat list is first touched; until then onScroll always keeps
     * auto-scrolling to the newest message.
     */
    private boolean chatMessagesListViewTouched = false;

    private CheckBox ignoreBox;

    /**
     * Root view kept so setFocus can move focus onto it.
     */
    View fragView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // The no-arg constructor used on re-creation leaves publicRoom null, so the room is found
        // by matching the saved tag. The loop does not stop early, so if tags repeat the last
        // match wins.
        if (publicRoom == null) {
            String tag = savedInstanceState.getString("tag");
            for (RoomData rt : ((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment")).rooms) {
                if (tag.equals(rt.getTag())) publicRoom = (PublicRoom) rt;
            }
        }


        View v = inflater.inflate(R.layout.public_chat_room, container, false);


        users = v.getResources().getString(R.string.users);
        userTitleTextView = v.findViewById(R.id.textViewUsersTitlePublicRoom);
        userTitleTextView.setText(users + ": " + publicRoom.getUserArrayList().size());

        chatMessage = v.findViewById(R.id.editTextChatMessagePublic);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps typed input at PersistFragment.lengthChatText characters.
        filterArray[0] = new InputFilter.LengthFilter(PersistFragment.lengthChatText);
        chatMessage.setFilters(filterArray);

        /* Only editable while the room is active */
        chatMessage.setEnabled(publicRoom.isActive());
        chatMessage.setFocusable(publicRoom.isActive());

        sendButton = v.findViewById(R.id.buttonSendPublic);

        sendButton.setEnabled(publicRoom.isActive());

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String chatMessageString = chatMessage.getText().toString();
                // Empty text sends nothing and leaves the list unchanged.
                if (chatMessageString != null && chatMessageString.length() > 0) {

                    PersistFragment persistFragment = ((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment"));
                    // Runs asynchronously, so the local echo below happens without waiting for the
                    // server.
                    persistFragment.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "b", publicRoom.getRoomName(), publicRoom.getUserName(), chatMessageString);

                    // Empty things out
                    chatMessage.setText("");
                    // Appends the sent text to the room's own chat list so it shows at once. The
                    // notify on the next line is needed because the adapter shares that list.
                    publicRoom.addChat(null, chatMessageString);
                    chatMessageAdapter.notifyDataSetChanged();
                }
            }
        });


        chatMessagesListView = v.findViewById(R.id.listViewChatMessages);

        chatMessageAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.room_user_list_item, publicRoom.getChatMessageArrayList());


        chatMessagesListView.setAdapter(chatMessageAdapter);


        // The listener removes itself on the first touch, so the flag is set once. Returning false
        // lets the touch still scroll the list.
        chatMessagesListView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                chatMessagesListViewTouched = true;
                chatMessagesListView.setOnTouchListener(null);
                return false; // don't consume the event
            }
        });


        chatMessagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Prints the list's focus state to standard output on every scroll callback.
                System.out.println(view.isFocused());

                // stop auto-scrolling while the user has scrolled away from the bottom
                if (chatMessagesListViewTouched == true && visibleItemCount != 0 && visibleItemCount != totalItemCount && firstVisibleItem + visibleItemCount != totalItemCount) {
                    if (view.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
                        view.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                } else {
                    if (view.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                        view.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                }

            }
        });


        namesListView = (ListView) v.findViewById(R.id.listNames);

        namesAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.room_user_list_item, publicRoom.getUserArrayList());


        namesListView.setAdapter(namesAdapter);


        namesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {

                StringBuffer statusMessage = new StringBuffer();

                // The position indexes the room's user list. Index 2 of the map entry is the
                // address, and ignoring works on that address.
                String name = publicRoom.getUserArrayList().get(position);
                statusMessage.append(name);
                // Remembered so that later checkbox changes act on this user.
                publicRoom.setLastSelectedUser(name);
                String address = publicRoom.getUserListMap().get(name)[2];

                statusMessage.append(" (" + address + ") ").append(publicRoom.getUserListMap().get(name)[1]);

                ((MainWindowActivity) getActivity()).setStatusBar(statusMessage.toString());

                // The checkbox mirrors whether the clicked user's address is already ignored.
                if (((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment")).ignoredUsers.contains(address)) {
                    // setChecked fires the checkbox listener when the state changes. Because
                    // lastSelectedUser was just set, it adds or removes this same address, so the
                    // set stays as it was.
                    ignoreBox.setChecked(true);
                } else {
                    ignoreBox.setChecked(false);
                }


            }
        });


        // Long press is wired only if the room is active at creation; update() later cancels a
        // pending long press and removes the listener once inactive.
        if (publicRoom.isActive()) {
            namesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> parentView, View childView, int position, long id) {

                    String longSelectedName = null;
                    // A position outside the list leaves the name null, and the request below is
                    // skipped.
                    try {
                        longSelectedName = publicRoom.getUserArrayList().get(position);
                    } catch (Exception e) {
                    } //nothing was there

                    // check the private room limit
                    //  and disable long presses during an enterPrivate attempt

                    if (longSelectedName != null && !longSelectedName.equals(publicRoom.getUserName())) {

                        PersistFragment persistFragment = ((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment"));
                        // At or above the limit of outgoing private rooms, only a status message
                        // is shown and no request is sent.
                        if (persistFragment.getOutPrivateCount() >= PersistFragment.outPrivateRoomsLimit) {
                            ((MainWindowActivity) getActivity()).setStatusBar(getResources().getString(R.string.privatelimit));

                            return true;
                        }

                        StringBuffer statusMessage = new StringBuffer();
                        statusMessage.append(longSelectedName);
                        publicRoom.setLastSelectedUser(longSelectedName);
                        String address = publicRoom.getUserListMap().get(longSelectedName)[2];

                        statusMessage.append(" (" + address + ") ").append(publicRoom.getUserListMap().get(longSelectedName)[1]);

                        ((MainWindowActivity) getActivity()).setStatusBar(statusMessage.toString());


                        if (persistFragment.ignoredUsers.contains(address)) {
                            ignoreBox.setChecked(true);
                        } else {
                            ignoreBox.setChecked(false);
                        }


                        // Long clicks are blocked until the delayed runnable below runs, so one
                        // press sends a single "e" request. The name is recorded in
                        // enterPrivateNames before that request goes out.
                        namesListView.setLongClickable(false);
                        persistFragment.enterPrivateNames.add(longSelectedName);

                        persistFragment.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "e", publicRoom.getRoomName(), publicRoom.getUserName(), longSelectedName);

                        //re-enable longs
                        namesListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Runs after getSendDelay(0L) + delayEnterPrivate milliseconds.
                                namesListView.setLongClickable(true);

                            }
                        }, PersistFragment.getSendDelay(0L) + PersistFragment.delayEnterPrivate);

                    }

                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for it.
                    return true;

                }
            });
        }

        // Assigned after the list listeners that use it; those only run on user input, after
        // onCreateView has returned.
        ignoreBox = (CheckBox) v.findViewById(R.id.checkBoxIgnore);

        //need to match selected user to address
        ignoreBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no selected user the box snaps back to unchecked. That re-enters this
                // listener with isChecked false, which exits here again.
                if (publicRoom.getLastSelectedUser() == null || "".equals(publicRoom.getLastSelectedUser())) {
                    buttonView.setChecked(false);
                    return;
                }

                // A user missing from the map, for example one who has left since being selected,
                // makes the box uncheck itself.
                String[] userDataSelected = publicRoom.getUserListMap().get(publicRoom.getLastSelectedUser());

                if (userDataSelected == null) {
                    // prob went offline so uncheck box
                    buttonView.setChecked(false);
                    return;
                }

                String addressSelected = userDataSelected[2];

                if (addressSelected == null) {
                    buttonView.setChecked(false);
                    return;
                }

                // The ignore list lives in the retained fragment, not in this room, so it is
                // shared across every room that reads it.
                PersistFragment persistFragment = ((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment"));

                // Ignoring is keyed by address, not by display name.
                if (isChecked) {
                    persistFragment.ignoredUsers.add(addressSelected);
                } else {
                    persistFragment.ignoredUsers.remove(addressSelected);
                }

            }
        });


        fragView = v;


        return v;


    }


    /**
     * Used when the framework re-creates the fragment; onCreateView then recovers publicRoom from
     * the saved tag.
     */
    public PublicRoomFrag() {

    }

    public PublicRoomFrag(PublicRoom publicRoom) {
        this.publicRoom = publicRoom;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stored so onCreateView can find the same room in PersistFragment.rooms after
        // re-creation.
        savedInstanceState.putString("tag", publicRoom.getTag());

    }

    /**
     * Scrolls the chat list to its end and, if the text box is enabled, moves focus to the root
     * view and restores the draft saved by loseFocus. Calls before onCreateView are skipped by the
     * null checks.
     */
    @Override
    public void setFocus() {
        if (chatMessagesListView != null) {
            chatMessagesListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL); //safe to put since when it regains focus we scroll to bottom
            // Selecting the position equal to the message count moves the list to its bottom.
            chatMessagesListView.setSelection(publicRoom.getChatMessageArrayList().size());
        }

        if (chatMessage != null && chatMessage.isEnabled()) {
            fragView.setFocusable(true);
            fragView.setFocusableInTouchMode(true);

            fragView.requestFocus();

            chatMessage.setFocusable(true);
            chatMessage.setFocusableInTouchMode(true);
            chatMessage.setText(publicRoom.getMessage());
        }
    }


    /**
     * Keeps the unsent text in the room so setFocus can put it back after a pause.
     */
    public void loseFocus() {
        publicRoom.setMessage(chatMessage.getText().toString());
    }

    /**
     * Rebuilds the view state from the room after its data changes. Once the room is inactive, the
     * long-press listener is removed, any pending press is cancelled and nothing here adds it
     * back.
     */
    @Override
    public void update() {

        chatMessage.setEnabled(publicRoom.isActive());
        chatMessage.setFocusable(publicRoom.isActive());
        chatMessage.setFocusableInTouchMode(publicRoom.isActive());

        sendButton.setEnabled(publicRoom.isActive());
        userTitleTextView.setText(users + ": " + publicRoom.getUserArrayList().size());

        // need to stop user from being able to long press in their names dropdown
        if (!publicRoom.isActive()) {
            namesListView.cancelLongPress();
            namesListView.setOnItemLongClickListener(null);
        }

        // Both adapters wrap the room's own lists, so these notifies show rows added or removed
        // since the last refresh.
        namesAdapter.notifyDataSetChanged();
        chatMessageAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the draft whenever the fragment leaves the foreground.
        loseFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the draft and scrolls to the latest message each time the fragment is shown.
        setFocus();
    }
}
