/*
 * Holds app-wide static state: the Context used by every method here, preference flags and the
 * ring stream's maximum volume. LoadPreferences writes defaults through CreatePreferences on first
 * run, which it detects by a missing isInstalled flag, and then copies the stored values into the
 * static fields. context must be assigned before any method is called. SavePreferences writes back
 * only the service flag, and TriggerWork sends the APPLY_RULE broadcast.
 */
package com.weltanor.ringprogrammer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class Data
{

	public static Context context;

	// preferences variables
	public static boolean PREF_SERVICE_ENABLED, PREF_NOTIFICATION_ENABLED = true;

	/**
	 * Stays 0 until LoadPreferences runs; AddRule sizes its volume bar from this value.
	 */
	public static int MAX_VOLUME = 0;

	public static void LoadPreferences()
	{

		Log.d("data", "load preferences");
		// 1. Get the preferences from the phone
		SharedPreferences AppPref = PreferenceManager.getDefaultSharedPreferences(context);

		// 1.1 check the isInstalled variable
		if (!AppPref.getBoolean("isInstalled", false))
			CreatePreferences();

		// 2. Set the built in variables
		PREF_NOTIFICATION_ENABLED = AppPref.getBoolean("enableNotification", true);
		PREF_SERVICE_ENABLED = AppPref.getBoolean("enabled", true);

		// 7 is only a fallback; after CreatePreferences the stored value is the ring stream
		// maximum reported by AudioManager.
		MAX_VOLUME = AppPref.getInt("maxvolume", 7);

	}

	// function that creates the preferences on first run
	public static void CreatePreferences()
	{
		SharedPreferences AppPref = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor PrefEditor = AppPref.edit();

		PrefEditor.putBoolean("isInstalled", true);
		PrefEditor.putBoolean("enableNotification", true);
		PrefEditor.putBoolean("enabled", true);
		PrefEditor.putString("applyRule", "");

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolumeValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		PrefEditor.putInt("maxvolume", maxVolumeValue );

		// commit writes synchronously, so the values are stored before LoadPreferences goes on to
		// read them.
		PrefEditor.commit();

	}

	public static void SavePreferences()
	{
		SharedPreferences AppPref = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor PrefEditor = AppPref.edit();

		// PREF_NOTIFICATION_ENABLED is not written back here, so a change to it lasts only until
		// the next load.
		PrefEditor.putBoolean("enabled", PREF_SERVICE_ENABLED);

		PrefEditor.commit();

	}
	
	public static void TriggerWork()
	{
		Intent i = new Intent("com.weltanor.ringprogrammer.APPLY_RULE");
		context.sendBroadcast(i);
	}

// intent extras
	public static final String TAG_INTENT_EXTRAS_RULE_DATA_NAME = "com.weltanor.ringprogrammer.ruledata";
}
