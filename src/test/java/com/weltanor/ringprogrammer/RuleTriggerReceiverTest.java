/*
 * Robolectric tests for the broadcast that picks the next alarm from the stored rules, and for
 * what firing that alarm does to the ringer and notifications. Before each test the default time
 * zone is shifted so that local time is between 12:00 and 13:00, which makes "earlier today" and
 * "later today" predictable, and the original zone is restored afterwards. Each test stores rules
 * through db(), sends the APPLY_RULE broadcast, and then inspects or fires the alarm held by the
 * shadow alarm manager.
 */
package com.weltanor.ringprogrammer;

import static com.weltanor.ringprogrammer.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RuleTriggerReceiverTest {

	/**
	 * Captured when the instance is built, which is before setNoon runs, so restoreZone can put
	 * back the real default.
	 */
	TimeZone zone = TimeZone.getDefault();
	Application app = RuntimeEnvironment.getApplication();

	/** A zone in which the clock reads between 12:00 and 13:00 now, far from midnight. */
	@Before
	public void setNoon() {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: at 03:xx UTC the offset is 9, giving "GMT+09:00"; at 20:xx UTC it is -8, giving
		// "GMT-08:00".
		int offset = 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Day numbers count 0 for Sunday, matching DAY_OF_WEEK - 1, and wrap modulo 7, so today + 1 on
	 * a Saturday (6) sets the Sunday flag at index 0.
	 */
	static String days(int... ticked) {
		char[] flags = "0-0-0-0-0-0-0".toCharArray();
		for (int d : ticked) {
			flags[2 * (d % 7)] = '1';
		}
		return new String(flags);
	}

	void applyRuleBroadcast() {
		app.sendBroadcast(new Intent("com.weltanor.ringprogrammer.APPLY_RULE"));
		idle();
	}

	@Test
	public void broadcastSchedulesNearestEnabledRuleOnItsNextDay() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// Today's 08:00 is already past at noon, so this rule's nearest time is tomorrow at 08:00;
		// the 16:00 rule is two days away.
		db().insertEntry("1", "08:00:00", days(today, today + 1), "2", "0");
		db().insertEntry("1", "16:00:00", days(today + 2), "3", "0");
		// A rule with no ticked days must never be chosen, and the disabled 14:00 rule on the next
		// line must be skipped even though it is sooner.
		db().insertEntry("1", "13:30:00", days(), "4", "0");
		db().insertEntry("0", "14:00:00", days(today), "5", "0");

		applyRuleBroadcast();

		assertEquals(1, alarms().getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(8 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("1;1;08:00:00;" + days(today, today + 1) + ";2;0",
				fired.getStringExtra(Data.TAG_INTENT_EXTRAS_RULE_DATA_NAME));
	}

	@Test
	public void todaysPastRuleWaitsAWeekAndLaterTodayWins() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		db().insertEntry("1", "09:00:00", days(today), "2", "0");
		applyRuleBroadcast();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
		// The 09:00 slot is about 6 days and 21 hours away, so integer division by a day gives 6.
		long days = (at.getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
		assertEquals(6, days);
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

		db().insertEntry("1", "23:00:00", days(today), "3", "0");
		applyRuleBroadcast();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
	}

	/** Stores one rule, lets the app schedule it, then fires that alarm. */
	void fireRule(String volume, String vibrate) {
		for (Rule r : db().getAllEntryes()) {
			db().deleteEntry(r.id);
		}
		// A rule ticked on all seven days at 16:00 is always due later today under the noon zone,
		// so exactly one alarm exists to fire.
		db().insertEntry("1", "16:00:00", days(0, 1, 2, 3, 4, 5, 6), volume, vibrate);
		applyRuleBroadcast();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		alarms().fireAlarm(alarm);
		idle();
	}

	@Test
	public void alarmAppliesRingerModeVolumeAndNotifies() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		fireRule("0", "1");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Volume Scheduler", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Set to silent", n.extras.getString(Notification.EXTRA_TEXT));

		fireRule("0", "0");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		nm.cancelAll();
		// With notifications switched off in preferences, the volume is still applied, but no
		// notification with id 1 is posted.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableNotification", false).commit();
		fireRule("5", "0");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertNull(shadowOf(nm).getNotification(1));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}
}
