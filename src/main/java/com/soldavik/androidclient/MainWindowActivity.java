/*
 * Runs a chat client screen that shows one room at a time, backed by a retained headless
 * PersistFragment that holds the room list (index 0 is the main room list), the current room, the
 * spinner selection and an update delay. Most methods look that fragment up by the tag
 * "persistFragment" rather than using the field. Choosing a spinner entry, pressing the cycle
 * button or closing a room ends in showFragment, which swaps the room fragment in the container
 * and then resyncs the spinner and the cycle counter. Preferences from the default
 * SharedPreferences are copied into the main room entry on creation and after the Preferences
 * screen returns.
 */
package com.soldavik.androidclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldavik.androidclient.classes.PersistFragment;
import com.soldavik.androidclient.classes.PrivateRoom;
import com.soldavik.androidclient.classes.PrivateRoomFrag;
import com.soldavik.androidclient.classes.PublicRoom;
import com.soldavik.androidclient.classes.PublicRoomFrag;
import com.soldavik.androidclient.classes.RoomData;
import com.soldavik.androidclient.classes.RoomDataList;
import com.soldavik.androidclient.classes.RoomFragment;
import com.soldavik.androidclient.classes.RoomListFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MainWindowActivity extends FragmentActivity 
{
	/**
	 * Backing list for spinnerAdapter; updateSpinner rebuilds it in the same order as
	 * persistFragment.rooms, so a spinner position equals a room index.
	 */
	private ArrayList<String> spinnerArrayList=new ArrayList<String>();
	private ArrayAdapter<String> spinnerAdapter;
	private Spinner spinner;
	/**
	 * Kept from onCreate; updateSpinner and onDestroy fall back to it when the tag lookup returns
	 * null, which happens until the add transaction has executed.
	 */
	private PersistFragment persistFragment;
	private static SimpleDateFormat sdf=new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");  // this is just a format
	private TextView statusTextView;
	private HorizontalScrollView statusScrollView;
	/**
	 * Once disconnected() sets this false, setStatusBar ignores every later message; nothing here
	 * sets it back to true.
	 */
	private boolean connected=true; // maybe should not be here
	private Button closeButton;
	private Button cycleButton;
	/**
	 * Read by showFragment: while false, no fragment transaction is committed.
	 */
	private boolean isInForground=false;
	/**
	 * Matched in onActivityResult to reload preferences after the Preferences activity returns.
	 */
	private final int preferenceRequestCode=1;
	private boolean ads=true;

	@Override
	protected void onPause()
	{
		super.onPause();
		isInForground=false;
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		// Both lifecycle callbacks recompute the delay right after flipping the foreground flag,
		// so it is recalculated each time the activity gains or loses the foreground.
		persistFragment.calculateUpdateDelay();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		isInForground=true;
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		persistFragment.calculateUpdateDelay();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			isInForground=true;
			setContentView(R.layout.main_window);

			FragmentManager fm=getSupportFragmentManager();
			PersistFragment persistFragment=(PersistFragment)fm.findFragmentByTag("persistFragment");
			// Null only on first creation; after a rotation the retained instance is found again
			// with its rooms and current room intact.
			if (persistFragment==null)
			{
				persistFragment=new PersistFragment(); // create data that is common to all fragments
				persistFragment.inPrivateRoomsLimit=getPrivatePreference();
	
				persistFragment.setRetainInstance(true); // remember this fragment when screen rotates
	
				RoomDataList roomDataList=(RoomDataList) persistFragment.rooms.get(0); // main room
				roomDataList.setDisplayName(getResources().getString(R.string.main));
				setPreferences(persistFragment);
				
				FragmentTransaction ft=fm.beginTransaction();
				ft.add(persistFragment, "persistFragment");
				// Added by tag with no container, so later code finds it with findFragmentByTag;
				// commit is asynchronous, so the lookup can still return null right after this.
				ft.commit();
			}
			else persistFragment.calculateUpdateDelay();
			this.persistFragment=persistFragment;
	
			statusTextView=(TextView) findViewById(R.id.textViewMainWindowBottomMessage);
			statusScrollView=(HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
	
			spinner=(Spinner)findViewById(R.id.spinnerMainWindow); // spinner on top of the window to choose the room
	
			spinnerAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArrayList);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerAdapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener()
			{      
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{ 
					PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
					// spinnerSelected holds the position set by updateSpinner, so the callback
					// caused by setSelection in code is ignored and only a user choice of another
					// room switches fragments.
					if(position==persistFragment.spinnerSelected) return;// dont do anything when something is selected in the code
					RoomData roomData=persistFragment.rooms.get(position);
					showFragment(roomData); 
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg) { }
			});
			
			closeButton=(Button) findViewById(R.id.closeButton);
			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					closeWindow();				
				}
			});

			cycleButton=(Button) findViewById(R.id.cycleButton);
			cycleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					cycleWindow();
				}			
			});
			
			// currentRoomData stays null until the first showFragment; on recreation the fragment
			// manager restores the shown room fragment, so only the spinner is rebuilt.
			if (persistFragment.currentRoomData==null)// first time, create the room list
				showFragment(persistFragment.rooms.get(0));
			else updateSpinner(persistFragment.rooms.get(0));
			updateCycleButton();
		}
		catch (Exception e)
		{
			// Any setup failure is only reported as a long toast; the activity stays open.
			Toast.makeText(this.getApplicationContext(), e.toString() , Toast.LENGTH_LONG).show(); 
		}
	}

	/**
	 * Rebuilds the names from all rooms and selects the one whose tag matches roomData, keeping
	 * index 0 (the main room) if none matches, then stores that index so onItemSelected ignores
	 * the resulting callback.
	 */
	public void updateSpinner(RoomData roomData)
	{
		spinnerArrayList.clear();
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		if(persistFragment==null) persistFragment=this.persistFragment;
		int index=0;
		for (RoomData rm : persistFragment.rooms)
		{
			// The index is the list size before adding, e.g. rooms [main, public, private] with
			// roomData the private room gives 2.
			if(rm.getTag()==roomData.getTag()) index=spinnerArrayList.size();
			spinnerArrayList.add(rm.getDisplayName());
		}
		spinnerAdapter.notifyDataSetChanged();
		spinner.setSelection(index);
		persistFragment.spinnerSelected=index;
	}

	public void showFragment(RoomData roomData)
	{
		// Clears the room's unread flag so updateCycleButton stops counting it.
		roomData.setNewMessage(false);
		RoomFragment rf=null;
		
		if(roomData.getType()==RoomData.MAIN)
		{
			closeButton.setEnabled(true);
			setStatusBar("");
			// A type other than MAIN, PUBLIC or PRIVATE leaves rf null.
			rf=new RoomListFrag((RoomDataList)roomData);
		}
		
		if(roomData.getType()==RoomData.PUBLIC)
		{
			PublicRoom publicRoom=(PublicRoom)roomData;
			publicRoom.setLastSelectedUser(null);
			closeButton.setEnabled(true);
			setStatusBar("");
			rf=new PublicRoomFrag(publicRoom);
		}

		if(roomData.getType()==RoomData.PRIVATE)
		{
			PrivateRoom privateRoom=(PrivateRoom)roomData;
			closeButton.setEnabled(true);
			setStatusBar("");
			rf=new PrivateRoomFrag(privateRoom);

			// Builds "name (address) profile", dropping the parenthesised part when the address is
			// null or empty, e.g. name "bob", address "x", profile "p" gives "bob (x) p".
			StringBuffer sb=new StringBuffer();
			sb.append(privateRoom.getOtherUserName() + " ");
			if(privateRoom.getAddress()!=null && privateRoom.getAddress().length()>0) sb.append("(" + privateRoom.getAddress() + ") ");
			sb.append(privateRoom.getProfile());
			setStatusBar(sb.toString());
		}

		// Committing after the activity has saved its state throws, so while paused only the
		// spinner is pointed back at the room still shown.
		if(isInForground)
		{
			updateSpinner(roomData);
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			// The room's tag becomes the fragment tag, which refresh uses to find the shown
			// fragment.
			ft.replace(R.id.linearLayoutMainPageWindow, rf, roomData.getTag());
			persistFragment.currentRoomData=roomData;
			ft.commit();
		}
		else updateSpinner(persistFragment.currentRoomData);
		updateCycleButton();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only on a real finish, not a configuration change, is retention dropped so the shared
		// fragment is destroyed with the activity.
		if (isFinishing())
		{
			FragmentManager fm=getSupportFragmentManager();
			if (fm!=null)
			{
				PersistFragment persistFragment=(PersistFragment) fm.findFragmentByTag("persistFragment");
				if(persistFragment==null) persistFragment=this.persistFragment;
				persistFragment.setRetainInstance(false); // stop retaining the shared fragment
			}
		}

	}
	protected void closeWindow()
	{
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		// Closing the MAIN room list ends the activity; a PUBLIC or PRIVATE room is left and
		// dropped.
		if (persistFragment.currentRoomData.getType()==RoomData.MAIN)
		{
			persistFragment.setRetainInstance(false); // stop retaining the shared fragment before leaving
			finish();
		}
		else
		{
			// Sends a ServerQuery on PersistFragment's thread pool: "d" with room and user name
			// for a public room, "a" with private id and other user's name for a private room.
			if(persistFragment.currentRoomData.getType()==RoomData.PUBLIC) persistFragment.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "d", ((PublicRoom)persistFragment.currentRoomData).getRoomName(), ((PublicRoom)persistFragment.currentRoomData).getUserName());
			if(persistFragment.currentRoomData.getType()==RoomData.PRIVATE) persistFragment.new ServerQuery().executeOnExecutor(PersistFragment.THREAD_POOL_EXECUTOR, "a", String.valueOf(((PrivateRoom)persistFragment.currentRoomData).getPrivateId()), ((PrivateRoom)persistFragment.currentRoomData).getOtherUserName());

			// remove from the list, also close it
			Iterator<RoomData> it=persistFragment.rooms.iterator();
			// Iterator.remove allows deleting during the loop; every room whose tag equals the
			// current room's is removed.
			while(it.hasNext())
			{
				RoomData rd=it.next();
				if(rd.getTag().equals(persistFragment.currentRoomData.getTag())) it.remove();// removes the right item
			}

			// After closing, the main room list at index 0 is shown.
			showFragment(persistFragment.rooms.get(0));
		}
	}
	/**
	 * Counts rooms other than the selected one that have unread messages, e.g. selected 1 with
	 * rooms 0 and 2 flagged shows "2" in red; 0 shows in black.
	 */
	public void updateCycleButton()
	{
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		int count=0;
		if(persistFragment!=null) // this thing is null when closing the application
			for(int i=0;i<persistFragment.rooms.size();i++)
			{
				RoomData rm=persistFragment.rooms.get(i);
				if(i!=persistFragment.spinnerSelected && rm.isNewMessage()) count++;
			}
		cycleButton.setText(String.valueOf(count));
		if(count>0) cycleButton.setTextColor(Color.RED); else cycleButton.setTextColor(Color.BLACK);
	}
	/**
	 * Searches from the selected index to the end, then from 0 up to it, for the first flagged
	 * room; cycleIndex 0 also means none found, so a flagged main room is never the target. E.g.
	 * four rooms, selected 2, rooms 1 and 3 flagged gives 3.
	 */
	protected void cycleWindow()
	{
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		int cycleIndex=0;
		int index=persistFragment.spinnerSelected;

		for (;index<persistFragment.rooms.size();index++)
		{
			if(cycleIndex==0 && persistFragment.rooms.get(index).isNewMessage()) cycleIndex=index; 
		}
		index=0;
		for (;index<persistFragment.spinnerSelected;index++)
		{
			if(cycleIndex==0 && persistFragment.rooms.get(index).isNewMessage()) cycleIndex=index; 
		}
		
		RoomData roomData=persistFragment.rooms.get(cycleIndex);
		
		// An inactive selected room is removed and roomData, fetched before the removal, is shown
		// even when cycleIndex is 0.
		if(!(persistFragment.rooms.get(persistFragment.spinnerSelected).isActive()))
		{
			persistFragment.rooms.remove(persistFragment.spinnerSelected);
			showFragment(roomData);
		}
		else if (cycleIndex!=0) showFragment(roomData);
		else updateCycleButton();
	}
	@Override
	public void onBackPressed()
	{
		PersistFragment persistFragment=(PersistFragment) getSupportFragmentManager().findFragmentByTag("persistFragment");
		// Drop retention so the shared fragment ends with the activity when back finishes it.
		persistFragment.setRetainInstance(false); // stop retaining the shared fragment before leaving
		super.onBackPressed();
	}
	public void setStatusBar(String s) // shows a status message at the bottom of the window
	{
		if(connected)
		{
			statusTextView.setText(s);
			// Scroll back to the start so a long message is shown from its first character.
			statusScrollView.scrollTo(0,0);
			statusTextView.requestLayout();
		}
	}
	public void refresh(RoomData roomData)
	{
		RoomFragment fragment=(RoomFragment)getSupportFragmentManager().findFragmentByTag(roomData.getTag());
		// Null when the room's fragment is not the one currently shown.
		if(fragment!=null) fragment.update(); // update only if the room's fragment is shown
	}
	// menu related stuff
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater menuInflater=getMenuInflater();
	    menuInflater.inflate(R.menu.optionsmenu, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(item.getItemId()==R.id.preferenceitem)
		{
			Intent intent=new Intent().setClass(this,Preferences.class);
			startActivityForResult(intent, preferenceRequestCode);
			return true;
		}
	    return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==preferenceRequestCode) // returned from preferences
		{
			// Reloads name, profile and private limit into the main room list whatever the result
			// code.
			setPreferences(persistFragment); 
		}
		else super.onActivityResult(requestCode, resultCode, data);
	}
	private void setPreferences(PersistFragment persistFragment)
	{
		RoomDataList roomDataList=(RoomDataList) persistFragment.rooms.get(0);
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		roomDataList.setName(sp.getString("preferencename", ""));
		roomDataList.setProfile(sp.getString("preferenceprofile", ""));		
		persistFragment.inPrivateRoomsLimit=getPrivatePreference();
	}
	/**
	 * Falls back to 3 when the stored string is not an integer, e.g. "abc" throws
	 * NumberFormatException, which is caught.
	 */
	private int getPrivatePreference()
	{
		int inprivatelimit=3;
		try
		{
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
			inprivatelimit=Integer.parseInt((sp.getString("inprivatelimit", "3")));
		}	
		catch (Exception e) { }
		return inprivatelimit;
	}
	public static SimpleDateFormat getSdf() { return sdf; }
	public void disconnected(){ connected=false; }
	public boolean isConnected(){ return connected; }
	public boolean isInForground(){ return isInForground; }
}
