/*
 * Robolectric tests for the add and edit rule screen; the static import brings in the launch,
 * idle, db, alarms, row, text and click helpers of MainActivityTest. Each test launches the main
 * screen and opens AddRule with the exact intent the main screen started. It fills the time
 * picker, day boxes and action radio, then saves. It then checks the stored rule string, the
 * scheduled alarms, the row the main list shows, or the message that refused the save.
 */
package com.weltanor.ringprogrammer;

import static com.weltanor.ringprogrammer.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRuleTest {

	/**
	 * Index 0..6 matches the position in the stored day string: days {0, 2} are saved as
	 * 1-0-1-0-0-0-0.
	 */
	static final int[] DAYS = { R.id.cbDay1, R.id.cbDay2, R.id.cbDay3, R.id.cbDay4, R.id.cbDay5, R.id.cbDay6,
			R.id.cbDay7 };

	/** The add button of the main screen, then AddRule as the app starts it. */
	static AddRule openAdd(MainActivity main) {
		// Takes the intent queued at launch off the queue, so the next one read is the intent sent
		// by the add button.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.btAddRule).performClick();
		return Robolectric.buildActivity(AddRule.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * days holds indexes into DAYS; action 0 leaves every radio unchecked, any other value is the
	 * id of the radio to check.
	 */
	static void fill(Activity a, int hour, int minute, int[] days, int action) {
		TimePicker tp = a.findViewById(R.id.tpTime);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		for (int d : days) {
			((CheckBox) a.findViewById(DAYS[d])).setChecked(true);
		}
		if (action != 0) {
			((RadioButton) a.findViewById(action)).setChecked(true);
		}
	}

	static void save(AddRule a) {
		a.findViewById(R.id.btOK).performClick();
		// Runs work posted by the OK handler before the asserts.
		idle();
	}

	@Test
	public void addStoresRuleReschedulesAndShowsRow() {
		MainActivity main = launch().get();
		AddRule add = openAdd(main);
		assertEquals("Add rule", ((TextView) add.findViewById(R.id.tvTitle)).getText().toString());
		fill(add, 7, 5, new int[] { 0, 2 }, R.id.rbRinging);
		SeekBar volume = add.findViewById(R.id.sbVolume);
		assertTrue(volume.isEnabled());
		// The stored volume is progress plus one: progress 3 becomes 4, shown in the rule string
		// and as "ringing (volume: 4)".
		volume.setProgress(3);
		((CheckBox) add.findViewById(R.id.cbVibrate)).setChecked(true);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		save(add);

		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		List<Rule> rules = db().getAllEntryes();
		assertEquals(1, rules.size());
		// The time is stored with seconds 00, the days as seven flags, then volume 4 and vibrate
		// 1.
		assertEquals("1;1;07:05:00;1-0-1-0-0-0-0;4;1", rules.get(0).ToString());
		// Saving schedules an alarm where none existed before.
		assertEquals(1, alarms().getScheduledAlarms().size());

		// The new row appears only after the main screen gets the result, which the test delivers
		// by hand.
		shadowOf(main).receiveResult(new Intent(main, AddRule.class), Activity.RESULT_OK, null);
		assertEquals("07:05", text(row(main, 0), R.id.tvTime));
		assertEquals("ringing (volume: 4)", text(row(main, 0), R.id.tvAction));
		assertEquals("vibrate: on", text(row(main, 0), R.id.tvVibration));
	}

	@Test
	public void saveRefusesMissingDayMissingActionAndSameTime() {
		// An existing 08:00 rule on every day, for the same-time check below.
		db().insertEntry("1", "08:00:00", "1-1-1-1-1-1-1", "0", "0");
		MainActivity main = launch().get();

		AddRule add = openAdd(main);
		fill(add, 9, 0, new int[0], R.id.rbSilent);
		save(add);
		assertEquals("Please choose at least one day!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Cleared so the next lookup cannot return this alert again.
		ShadowAlertDialog.reset();

		add = openAdd(main);
		fill(add, 9, 0, new int[] { 1 }, 0);
		save(add);
		assertEquals("Please choose one action!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		add = openAdd(main);
		fill(add, 8, 0, new int[] { 1 }, R.id.rbSilent);
		save(add);
		// A clash in time is refused with a toast, not an alert; the screen stays open and nothing
		// is added.
		assertEquals("A rule at the same time already exists!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(1, db().getAllEntryes().size());
	}

	@Test
	public void editOpensFilledAndUpdatesStoredRow() {
		// Days 1 and 5, volume 5 and vibrate on, so each control can be checked after loading.
		db().insertEntry("1", "06:45:00", "0-1-0-0-0-1-0", "5", "1");
		MainActivity main = launch().get();
		shadowOf(main).getNextStartedActivity();
		ListView lv = main.findViewById(R.id.lvRules);
		// Tapping a row opens an alert whose positive button starts the edit screen.
		lv.performItemClick(row(main, 0), 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		AddRule edit = Robolectric.buildActivity(AddRule.class, shadowOf(main).getNextStartedActivity()).setup().get();

		assertEquals("Edit rule", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
		TimePicker tp = edit.findViewById(R.id.tpTime);
		assertEquals(6, (int) tp.getCurrentHour());
		assertEquals(45, (int) tp.getCurrentMinute());
		for (int d = 0; d < 7; d++) {
			assertEquals(d == 1 || d == 5, ((CheckBox) edit.findViewById(DAYS[d])).isChecked());
		}
		assertTrue(((RadioButton) edit.findViewById(R.id.rbRinging)).isChecked());
		SeekBar volume = edit.findViewById(R.id.sbVolume);
		// Stored volume 5 loads as progress 4, the reverse of the plus-one on save.
		assertEquals(4, volume.getProgress());
		assertTrue(((CheckBox) edit.findViewById(R.id.cbVibrate)).isChecked());
		assertEquals("Update", ((TextView) edit.findViewById(R.id.btOK)).getText().toString());

		volume.setProgress(1);
		save(edit);
		List<Rule> rules = db().getAllEntryes();
		assertEquals(1, rules.size());
		// The update rewrites the same row: count stays 1, progress 1 stores volume 2 and the time
		// is unchanged.
		assertEquals(2, rules.get(0).volume);
		assertEquals("06:45:00", rules.get(0).ToString().split(";")[2]);
	}
}
