/*
 * Robolectric tests for the main screen, its menu, the settings screen, the splash screen and the
 * rating prompt, plus static helpers that AddRuleTest also uses. launch starts MainActivity with
 * the package's launcher intent and idles the main looper. db opens a new DataHelper on the
 * application, alarms exposes the shadow alarm manager, and row builds a list row through the
 * adapter. Tests seed the database before launch and act through views, menu items, keys and
 * dialog buttons. They then check the database, preferences, scheduled alarms and started intents.
 */
package com.weltanor.ringprogrammer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.weltanor.common.LogoTRI;
import com.weltanor.common.TRIVALS;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String EVERY_DAY = "1-1-1-1-1-1-1";

	/** Starts the app the way the launcher does and lets its broadcasts run. */
	static ActivityController<MainActivity> launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup creates, starts and resumes the activity; the idle then runs posted work such as
		// broadcasts sent during start-up.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		idle();
		return c;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static DataHelper db() {
		// A new helper on each call reads what the activity wrote through its own instance.
		return new DataHelper(RuntimeEnvironment.getApplication());
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static View row(Activity a, int position) {
		ListView lv = a.findViewById(R.id.lvRules);
		// With no view to recycle, the adapter builds a fresh row, so its content follows the
		// adapter data without any layout pass.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idles after the click so posted dismissals and follow-up actions finish first.
		idle();
	}

	@Test
	public void launchShowsMainScreenAndStartsLogo() {
		db().insertEntry("1", "18:30:00", EVERY_DAY, "5", "0");
		// Inserted out of time order; the list still shows 07:05 first, so rows are sorted by
		// time.
		db().insertEntry("1", "07:05:00", EVERY_DAY, "0", "1");

		ActivityController<MainActivity> c = launch();
		MainActivity a = c.get();
		assertTrue(a.isResumed());
		// The first activity started at launch is the splash screen.
		assertEquals(LogoTRI.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(((TextView) a.findViewById(R.id.tvTitle)).getTypeface());
		assertTrue(((CheckBox) a.findViewById(R.id.cbEnabled)).isChecked());
		assertNotNull(a.findViewById(R.id.btAddRule));
		assertEquals(2, ((ListView) a.findViewById(R.id.lvRules)).getChildCount());
		assertEquals("07:05", text(row(a, 0), R.id.tvTime));
		assertEquals("silent", text(row(a, 0), R.id.tvAction));
		assertEquals("vibrate: on", text(row(a, 0), R.id.tvVibration));
		assertEquals("18:30", text(row(a, 1), R.id.tvTime));
		assertEquals("ringing (volume: 5)", text(row(a, 1), R.id.tvAction));
		assertTrue(((LinearLayout) a.findViewById(R.id.adsLayout)).getChildAt(0) instanceof AdView);
		// Two enabled rules, yet only one alarm is scheduled.
		assertEquals(1, alarms().getScheduledAlarms().size());
		// Drives the rest of the lifecycle so teardown paths run too.
		c.pause().stop().destroy();
	}

	@Test
	public void splashShowsLogoFinishesAndReloadsList() {
		MainActivity main = launch().get();
		// The splash screen is started for a result, so the main screen can act when it ends.
		Intent logoIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		LogoTRI logo = Robolectric.buildActivity(LogoTRI.class, logoIntent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(com.weltanor.R.drawable.tri_logo_v2, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(logo.isFinishing());
		// Three seconds pass LogoTRI's 2000 ms delay, so its posted finish runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(logo.isFinishing());

		db().insertEntry("1", "09:00:00", EVERY_DAY, "3", "0");
		// A row added after launch shows only after this result arrives, so the list reloads when
		// the splash screen ends.
		shadowOf(main).receiveResult(logoIntent, shadowOf(logo).getResultCode(), null);
		assertEquals("09:00", text(row(main, 0), R.id.tvTime));
	}

	@Test
	public void deleteRemovesRuleAndReschedules() {
		db().insertEntry("1", "09:00:00", EVERY_DAY, "3", "0");
		MainActivity a = launch().get();
		ListView lv = a.findViewById(R.id.lvRules);
		lv.performItemClick(row(a, 0), 0, 0);
		// The neutral button of the row dialog deletes the rule, clears the row and removes its
		// alarm.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(db().getAllEntryes().isEmpty());
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void ruleCheckboxStoresEnabledAndDisabledRuleIsNotScheduled() {
		db().insertEntry("1", "09:00:00", EVERY_DAY, "3", "0");
		db().insertEntry("1", "21:00:00", EVERY_DAY, "4", "0");
		MainActivity a = launch().get();
		((CheckBox) row(a, 0).findViewById(R.id.cbActive)).performClick();
		idle();
		assertFalse(db().getAllEntryes().get(0).enabled);
		assertTrue(db().getAllEntryes().get(1).enabled);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The next alarm carries the 21:00 rule in its extras, so a disabled rule is passed over.
		assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra(Data.TAG_INTENT_EXTRAS_RULE_DATA_NAME)
				.contains("21:00:00"));
	}

	@Test
	public void serviceCheckboxSavesPreferenceAndClearsOrSetsAlarm() {
		db().insertEntry("1", "09:00:00", EVERY_DAY, "3", "0");
		MainActivity a = launch().get();
		CheckBox cb = a.findViewById(R.id.cbEnabled);
		cb.performClick();
		idle();
		// The default given here is true, so reading false proves the preference was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("enabled", true));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// Checking again stores true and schedules the alarm once more.
		cb.performClick();
		idle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("enabled", false));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void settingsMenuOpensNotificationPreference() {
		MainActivity a = launch().get();
		// Removes the splash intent first, so the next one read is from the menu.
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).clickMenuItem(R.id.menu_settings);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		CheckBoxPreference pref = (CheckBoxPreference) s.findPreference("enableNotification");
		assertTrue(pref.isChecked());
		ListView list = s.getListView();
		// Clicking the first list item toggles the checkbox preference from its default of on.
		list.performItemClick(null, 0, 0);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("enableNotification", true));
	}

	@Test
	public void helpShowsTextWithLinkedEmail() {
		MainActivity a = launch().get();
		shadowOf(a).clickMenuItem(R.id.menu_help);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help", shadowOf(d).getTitle().toString());
		CharSequence help = ((TextView) shadowOf(d).getView()).getText();
		assertEquals(a.getString(R.string.menu_text_help), help.toString());
		URLSpan[] links = ((Spanned) help).getSpans(0, help.length(), URLSpan.class);
		// The address in the help text becomes a mailto link.
		assertEquals("mailto:support@example.com", links[0].getURL());
	}

	@Test
	public void aboutShowsToastWithNameAndVersion() {
		MainActivity a = launch().get();
		shadowOf(a).clickMenuItem(R.id.menu_about);
		Toast toast = ShadowToast.getLatestToast();
		LinearLayout layout = (LinearLayout) toast.getView();
		assertTrue(layout.getChildAt(0) instanceof ImageView);
		// The toast's layout is an image, then a text with the app name and version.
		assertEquals("Volume Scheduler v1.0", ((TextView) layout.getChildAt(1)).getText().toString());
	}

	@Test
	public void backAsksForConfirmation() {
		MainActivity a = launch().get();
		// Back returns true, showing it is consumed, and opens a confirmation; negative keeps the
		// screen, positive finishes it.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirmation", shadowOf(d).getTitle().toString());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	static Dialog rateDialogAfterLaunch() {
		// Reset so null afterwards means this launch showed no dialog.
		ShadowDialog.reset();
		launch();
		return ShadowDialog.getLatestDialog();
	}

	/** Rate, Remind me later, Never show again, in that order. */
	static Button rateButton(Dialog d, int index) {
		ViewGroup content = d.findViewById(android.R.id.content);
		// The three buttons sit after the first child of the dialog's layout, at indexes 1 to 3.
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1 + index);
	}

	static boolean isRated() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean(TRIVALS.PF_IS_RATED, false);
	}

	@Test
	public void ratingPromptCountsDownThenRateOpensMarket() {
		// The first four launches show no prompt; the fifth shows it.
		for (int launch = 1; launch <= 4; launch++) {
			assertNull(rateDialogAfterLaunch());
		}
		Dialog d = rateDialogAfterLaunch();
		assertEquals("Rate Volume Scheduler", shadowOf(d).getTitle().toString());
		rateButton(d, 0).performClick();
		assertTrue(isRated());
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Other intents queued during the launches are skipped until the ACTION_VIEW one.
		while (!Intent.ACTION_VIEW.equals(market.getAction())) {
			market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("market://details?id=com.weltanor.ringprogrammer", market.getDataString());
		// Once rated, the prompt does not come back.
		assertNull(rateDialogAfterLaunch());
	}

	@Test
	public void ratingPromptRemindLaterWaitsACycleAndNeverStopsIt() {
		for (int launch = 1; launch <= 4; launch++) {
			rateDialogAfterLaunch();
		}
		// Remind me later on launch 5 does not set the rated flag; launches 6 to 8 stay quiet and
		// launch 9 prompts again.
		rateButton(rateDialogAfterLaunch(), 1).performClick();
		assertFalse(isRated());
		for (int launch = 6; launch <= 8; launch++) {
			assertNull(rateDialogAfterLaunch());
		}
		// Never show again sets the rated flag, which stops the prompt for good.
		rateButton(rateDialogAfterLaunch(), 2).performClick();
		assertTrue(isRated());
		assertNull(rateDialogAfterLaunch());
	}
}
