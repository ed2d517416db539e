/*
 * Shows the settings preference screen without a title bar, loads the shared Data preferences and
 * looks up the notification preference.
 */
package com.weltanor.ringprogrammer;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

public class SettingsActivity extends PreferenceActivity 
{
	Preference bgColor;
	Preference enableNotification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		Data.LoadPreferences();
		
	    enableNotification = findPreference("enableNotification");
	       
	}
	 
}
