/*
 * Fragment that shows one PrivateRoom: a list of its chat lines, a length-limited text box and a
 * send button. Sending passes the text to the server through a PersistFragment.ServerQuery on a
 * thread pool, then echoes it locally with addChat(null, ...). A touch listener and a scroll
 * listener together switch the list between always-scroll and disabled transcript modes, so new
 * lines follow the bottom until the user scrolls up. The draft text moves into the room on pause
 * and back on resume, and the room's tag is saved so a recreated fragment can find its room in the
 * persist fragment.
 */
package com.soldavik.androidclient.classes;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.soldavik.androidclient.R;

public class PrivateRoomFrag extends RoomFragment {
    private EditText chatMessage;
    private ArrayAdapter<String> chatMessageAdapter;
    private ListView chatMessagesListView;
    private boolean chatMessagesListViewTouched = false;
    private View fragView;
    private PrivateRoom privateRoom;
    private Button sendButton;

    public PrivateRoomFrag() {
    }

    /**
     * Used when the fragment is created in code; a fragment recreated by the system goes through
     * the no-argument constructor and recovers its room in onCreateView from the saved tag.
     */
    public PrivateRoomFrag(PrivateRoom privateRoom) {
        this.privateRoom = privateRoom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null room means the fragment was recreated, so savedInstanceState must hold the "tag"
        // key written by onSaveInstanceState. The loop keeps the last room in
        // PersistFragment.rooms whose tag matches; if none matches, the room stays null and the
        // calls below fail.
        if (this.privateRoom == null) {
            String tag = savedInstanceState.getString("tag");
            for (RoomData roomData : ((PersistFragment) getFragmentManager().findFragmentByTag("persistFragment")).rooms) {
                if (tag.equals(roomData.getTag())) {
                    this.privateRoom = (PrivateRoom) roomData;
                }
            }
        }
        View view = inflater.inflate(R.layout.private_chat_room, container, false);
        this.chatMessage = (EditText) view.findViewById(R.id.editTextChatMessagePrivate);
        // Caps typed input at PersistFragment.lengthChatText characters.
        InputFilter[] filterArray = {new InputFilter.LengthFilter(PersistFragment.lengthChatText)};
        this.chatMessage.setFilters(filterArray);
        // Input is enabled and focusable only while the room is active; update() repeats these
        // calls whenever that state changes.
        this.chatMessage.setEnabled(this.privateRoom.isActive());
        this.chatMessage.setFocusable(this.privateRoom.isActive());
        this.chatMessage.setFocusableInTouchMode(this.privateRoom.isActive());
        this.sendButton = (Button) view.findViewById(R.id.buttonSendChat);
        this.sendButton.setEnabled(this.privateRoom.isActive());
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chatText = PrivateRoomFrag.this.chatMessage.getText().toString();
                // Empty text sends nothing and leaves the history unchanged.
                if (chatText == null || chatText.length() <= 0) {
                    return;
                }
                PersistFragment persistFragment = (PersistFragment) PrivateRoomFrag.this.getFragmentManager().findFragmentByTag("persistFragment");
                PersistFragment.ServerQuery serverQuery = persistFragment.new ServerQuery();
                // ServerQuery gets "c", the private id as a string, "JEN" and the text, in that
                // order; the call returns at once and the query runs on the pool.
                serverQuery.executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "c", String.valueOf(PrivateRoomFrag.this.privateRoom.getPrivateId()), "JEN", chatText);
                PrivateRoomFrag.this.chatMessage.setText("");
                // The local echo uses a null sender, so the line gets the "> " prefix.
                // notifyDataSetChanged is needed because the adapter reads the room's list
                // directly.
                PrivateRoomFrag.this.privateRoom.addChat(null, chatText);
                PrivateRoomFrag.this.chatMessageAdapter.notifyDataSetChanged();
            }
        });
        this.chatMessagesListView = (ListView) view.findViewById(R.id.listViewChatMessages);
        this.chatMessageAdapter = new ArrayAdapter<>(getActivity(), R.layout.room_user_list_item, this.privateRoom.getChatMessageArrayList());
        this.chatMessagesListView.setAdapter(this.chatMessageAdapter);
        // The listener removes itself after the first touch, so chatMessagesListViewTouched
        // becomes true only once; from then on the scroll logic follows the user's scrolling.
        // Returning false lets the list still handle the touch itself.
        this.chatMessagesListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PrivateRoomFrag.this.chatMessagesListViewTouched = true;
                PrivateRoomFrag.this.chatMessagesListView.setOnTouchListener(null);
                return false;
            }
        });
        this.chatMessagesListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            // Example after a touch: with 100 lines, 10 visible and firstVisibleItem at 80, 80 +
            // 10 is not 100, so transcript mode is turned off. Once firstVisibleItem reaches 90,
            // the sum is 100 and always-scroll comes back.
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println(listView.isFocused());
                // Stop auto-scrolling once the user has scrolled away from the bottom
                if (PrivateRoomFrag.this.chatMessagesListViewTouched && visibleItemCount != 0 && visibleItemCount != totalItemCount && firstVisibleItem + visibleItemCount != totalItemCount) {
                    // Set only when not already set.
                    if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                    return;
                }
                // Untouched, everything visible, or scrolled to the bottom: always scrolling keeps
                // new lines in view.
                if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
        this.fragView = view;
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the room's tag under "tag", the key onCreateView reads when the fragment is
        // recreated without its room.
        savedInstanceState.putString("tag", this.privateRoom.getTag());
    }

    /**
     * Copies the current draft into the room so setFocus can restore it; chatMessage is used with
     * no null check, so onCreateView must already have run.
     */
    public void loseFocus() {
        this.privateRoom.setMessage(this.chatMessage.getText().toString());
    }

    @Override
    public void setFocus() {
        // The null checks cover calls made before the view exists. Selecting the index equal to
        // the list size jumps to the end, and always-scroll is restored even if the user had
        // scrolled up earlier.
        if (this.chatMessagesListView != null) {
            this.chatMessagesListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            this.chatMessagesListView.setSelection(this.privateRoom.getChatMessageArrayList().size());
        }
        // The draft is restored only while input is enabled, meaning the room was active when the
        // view was last set up or updated.
        if (this.chatMessage != null && this.chatMessage.isEnabled()) {
            this.fragView.setFocusable(true);
            this.fragView.setFocusableInTouchMode(true);
            this.fragView.requestFocus();
            this.chatMessage.setFocusable(true);
            this.chatMessage.setFocusableInTouchMode(true);
            this.chatMessage.setText(this.privateRoom.getMessage());
        }
    }

    @Override
    public void update() {
        this.chatMessage.setEnabled(this.privateRoom.isActive());
        this.chatMessage.setFocusable(this.privateRoom.isActive());
        this.chatMessage.setFocusableInTouchMode(this.privateRoom.isActive());
        this.sendButton.setEnabled(this.privateRoom.isActive());
        this.chatMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Pause and resume bracket the draft: on pause the text is copied into the room, and on resume
     * setFocus writes it back into the box.
     */
    @Override
    public void onPause() {
        super.onPause();
        loseFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        setFocus();
    }
}
