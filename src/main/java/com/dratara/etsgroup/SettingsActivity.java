package com.dratara.etsgroup;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Speech, auto refresh, alert sound and alert tone, kept in the default preferences. */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each preference's key in R.xml.preferences is the key other code reads, for example
		// "keyringtone".
		addPreferencesFromResource(R.xml.preferences);
	}
}
