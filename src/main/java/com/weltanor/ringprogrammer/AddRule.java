/*
 * Screen that creates a ring schedule rule or, when started with a ruleId extra of 0 or more,
 * edits the stored rule with that id. onCreate binds the time picker, seven day boxes, silent and
 * ringing radio group, volume bar and vibrate box, and in edit mode fills them from the Rule.
 * Pressing OK checks that a day and an action are chosen. SaveRuleToDb then turns the widgets into
 * strings and inserts or updates through DataHelper. On success the screen sets RESULT_OK, calls
 * Data.TriggerWork and closes.
 */
package com.weltanor.ringprogrammer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddRule extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{

	Button btOK;
	TextView tvTitle;
	TimePicker tpTime;

	CheckBox cbDay1, cbDay2, cbDay3, cbDay4, cbDay5, cbDay6, cbDay7, cbVibrate;
	RadioButton rbRinging, rbSilent;
	RadioGroup rgOptions;
	SeekBar sbVolume;

	List<CheckBox> listCbDays;

	int Volume;

	boolean EditMode = false;
	Rule CurrentRule = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_rule);

		// -1 marks a new rule; any id from 0 up switches to edit mode.
		int ruleId = this.getIntent().getIntExtra("ruleId", -1);
		Log.d("TRI", "Edit Rule with id: " + ruleId);
		if (ruleId > -1)
		{
			EditMode = true;
			// Uses the shared Data.context, so that context must be set before this screen opens
			// in edit mode.
			DataHelper dh = new DataHelper(Data.context);
			CurrentRule = dh.getRule(ruleId);

			if (CurrentRule == null)
			{
				// An unknown id closes the screen before any view is bound.
				finish();
				return;
			}
		}

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "f1.ttf"));

		tpTime = (TimePicker) findViewById(R.id.tpTime);
		tpTime.setIs24HourView(DateFormat.is24HourFormat(this));
		// set current hour, minute zero
		Calendar calendar = Calendar.getInstance();
		tpTime.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		// New rules start at the top of the current hour, so 14:37 becomes 14:00.
		tpTime.setCurrentMinute(0);

		cbDay1 = (CheckBox) findViewById(R.id.cbDay1);
		cbDay2 = (CheckBox) findViewById(R.id.cbDay2);
		cbDay3 = (CheckBox) findViewById(R.id.cbDay3);
		cbDay4 = (CheckBox) findViewById(R.id.cbDay4);
		cbDay5 = (CheckBox) findViewById(R.id.cbDay5);
		cbDay6 = (CheckBox) findViewById(R.id.cbDay6);
		cbDay7 = (CheckBox) findViewById(R.id.cbDay7);
		// Order matters: index i of this list matches position i in the dash-separated days string
		// that SaveRuleToDb writes and edit mode reads.
		listCbDays = new ArrayList<CheckBox>();
		listCbDays.add(cbDay1);
		listCbDays.add(cbDay2);
		listCbDays.add(cbDay3);
		listCbDays.add(cbDay4);
		listCbDays.add(cbDay5);
		listCbDays.add(cbDay6);
		listCbDays.add(cbDay7);

		rgOptions = (RadioGroup) findViewById(R.id.radioGroup1);
		rbSilent = (RadioButton) findViewById(R.id.rbSilent);
		rbRinging = (RadioButton) findViewById(R.id.rbRinging);

		sbVolume = (SeekBar) findViewById(R.id.sbVolume);
		sbVolume.setEnabled(false);
		sbVolume.setKeyProgressIncrement(1);
		// Bar range 0..MAX_VOLUME-1 maps to stored volumes 1..MAX_VOLUME, since 0 is kept for
		// silent; with MAX_VOLUME 7, progress 6 saves 7.
		sbVolume.setMax(Data.MAX_VOLUME - 1);

		cbVibrate = (CheckBox) findViewById(R.id.cbVibrate);

		btOK = (Button) findViewById(R.id.btOK);
		btOK.setOnClickListener(this);

		// Registered before the edit-mode block, so the setChecked calls below also pass through
		// onCheckedChanged.
		rgOptions.setOnCheckedChangeListener(this);

		if (EditMode)
		{
			tvTitle.setText(R.string.title_add_rule_edit);
			tpTime.setCurrentHour(CurrentRule.calendarSchedule.get(Calendar.HOUR_OF_DAY));
			tpTime.setCurrentMinute(CurrentRule.calendarSchedule.get(Calendar.MINUTE));
			tpTime.setEnabled(true);

			// Needs at least seven parts, for example "1-0-0-1-0-0-0"; fewer would throw
			// ArrayIndexOutOfBoundsException in the loop.
			String[] days = CurrentRule.days.split("-");
			for (int i = 0; i < listCbDays.size(); i++)
			{
				listCbDays.get(i).setChecked(days[i].equalsIgnoreCase("1"));
			}

			if (CurrentRule.volume == 0)
			{
				rbSilent.setChecked(true);
			}
			else
			{
				rbRinging.setChecked(true);
				sbVolume.setEnabled(true);
				// Reverses the +1 added on save.
				sbVolume.setProgress(CurrentRule.volume - 1);
			}

			cbVibrate.setChecked(CurrentRule.vibrate);
			btOK.setText("Update");
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v == btOK)
		{
			boolean atLeastOneDay = false;
			boolean atLeastOneOption;
			for (int i = 0; i < listCbDays.size(); i++)
			{
				if (listCbDays.get(i).isChecked())
				{
					atLeastOneDay = true;
				}
			}

			if (rbRinging.isChecked() || rbSilent.isChecked())
			{
				atLeastOneOption = true;
			}
			else
			{
				atLeastOneOption = false;
			}
			// Days are checked first, so when both checks fail only the day alert appears; each
			// alert returns and keeps the screen open.
			if (!atLeastOneDay)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please choose at least one day!")
						.setIcon(R.drawable.speaker)
						.setTitle("Alert")
						.setCancelable(false)
						.setPositiveButton("Got it!", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			else if (!atLeastOneOption)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please choose one action!")
						.setIcon(R.drawable.speaker)
						.setTitle("Alert")
						.setCancelable(false)
						.setPositiveButton("Got it!", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			else
			{
				// add rule to db
				if (SaveRuleToDb())
				{
					// no duplicates so finish
					setResult(RESULT_OK);
					// Sends the APPLY_RULE broadcast after the save, so receivers act on the
					// stored rules.
					Data.TriggerWork();
					finish();
				}
				else
				{
					// duplicate so notify user and let him change hour again
					Toast.makeText(this, "A rule at the same time already exists!", Toast.LENGTH_LONG).show();
					return;
				}
			}

		}
	}

	/**
	 * Returns true when the DataHelper insert or update result is above -1; onClick reports false
	 * as a rule at the same time.
	 */
	private boolean SaveRuleToDb()
	{
		boolean saved = false;
		DataHelper dh = new DataHelper(getApplicationContext());

		// create time string
		String tim = "";
		if (tpTime.getCurrentHour().toString().length() < 2)
		{
			tim = "0";
		}
		// Hour and minute are padded to two digits and seconds are fixed at 00, so 7:05 gives
		// "07:05:00".
		tim += tpTime.getCurrentHour().toString() + ":";
		if (tpTime.getCurrentMinute().toString().length() < 2)
		{
			tim += "0";
		}
		tim += tpTime.getCurrentMinute().toString() + ":00";

		// create days string
		StringBuilder days = new StringBuilder();
		for (CheckBox cb : listCbDays)
		{
			days.append(cb.isChecked() ? "1" : "0");
			days.append("-");
		}
		// Seven digits, each followed by a dash, make 14 characters; index 13 is the trailing
		// dash, which leaves a string such as "1-0-1-0-0-0-1".
		days.deleteCharAt(13);

		// create volume
		String volume;
		if (rbSilent.isChecked())
			volume = "0";
		else
		{
			// Shifted by one so a ringing rule never stores 0, the silent value.
			int vol = sbVolume.getProgress() + 1;
			volume = String.valueOf(vol);
		}

		String vibrate;
		if (cbVibrate.isChecked())
			vibrate = "1";
		else
			vibrate = "0";

		if (EditMode)
		{
			Log.d("TRI", "Updating rule: " + tim + " " + volume);
			// Update reuses the existing rule's id; otherwise it takes the same strings as insert.
			saved = (dh.updateEntry(CurrentRule.id, "1", tim, days.toString(), volume, vibrate) > -1);
		}
		else
		{
			Log.d("TRI", "Saving rule: " + tim + " " + volume);
			saved = dh.insertEntry("1", tim, days.toString(), volume, vibrate) > -1;
		}

		return saved;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Disabled first, so any id other than the ringing button leaves the bar off.
		sbVolume.setEnabled(false);
		if (checkedId == R.id.rbSilent)
		{
			sbVolume.setEnabled(false);
		}
		else if (checkedId == R.id.rbRinging)
		{
			sbVolume.setEnabled(true);
		}

	}

}
