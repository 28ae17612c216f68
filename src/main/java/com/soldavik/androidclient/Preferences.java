package com.soldavik.androidclient;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the name, profile and incoming private room limit that MainWindowActivity reads on return.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
