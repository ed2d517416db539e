/*
 * The constructor sizes the bar to (end - start) / steps positions and sets the thumb to the
 * position at or below currentPosition. onProgressChanged maps each position back to start +
 * position * steps, stores the result in SelectedValue and shows it in the label. OK only forwards
 * to the client listener, which reads the value through getResponse, so SelectedValue already
 * holds the last position when OK is pressed.
 */
package com.weltanor.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek-bar dialog; the bar counts steps from start, and SelectedValue is the matching value in the
 * start..end range.
 */
public class ProcentPickerDialog extends AlertDialog implements ICustomInputDialog<Integer>, SeekBar.OnSeekBarChangeListener
{

	Context context;
	public int SelectedValue;

	public View CallerView;

	TextView _tvDescription;
	TextView _tvSelectedValue;

	SeekBar _valuesBar;

	int _minValue;
	int _maxValue;
	/**
	 * Value distance between two bar positions; it must not be zero, because the constructor
	 * divides by it and would throw ArithmeticException.
	 */
	int _steps;

	public ProcentPickerDialog(Context ct, int iconResId, String title, String description, final OnClickListener listener, View caller, int startPosition,
			int endPosition, int currentPosition, int steps)
	{
		super(ct);

		context = ct;

		CallerView = caller;

		SelectedValue = currentPosition;
		_minValue = startPosition;
		_maxValue = endPosition;
		_steps = steps;

		setTitle(title);
		setIcon(iconResId);

		_tvDescription = new TextView(context);
		_tvDescription.setText(description);
		_tvDescription.setTextSize(20);
		_tvDescription.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		_tvDescription.setLayoutParams(textViewLayoutParams);

		_valuesBar = new SeekBar(context);
		// Integer division drops any remainder: start 0, end 100 and steps 30 give a max of 3, so
		// the highest value that can be reached is 90.
		_valuesBar.setMax((endPosition - startPosition) / steps);
		_valuesBar.setOnSeekBarChangeListener(this);

		_tvSelectedValue = new TextView(context);
		_tvSelectedValue.setGravity(Gravity.CENTER_HORIZONTAL);
		_tvSelectedValue.setText("Selected value: ");
		_tvSelectedValue.setLayoutParams(textViewLayoutParams);
		// Runs after the label exists, because a progress change calls onProgressChanged, which
		// writes to _tvSelectedValue. For start 0, steps 5 and current 37, progress becomes 7 and
		// SelectedValue becomes 35. When the computed progress is 0, which is the bar's starting
		// progress, no change callback is made and SelectedValue keeps currentPosition.
		_valuesBar.setProgress((currentPosition - startPosition) / steps);

		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(5, 5, 5, 5);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(_tvDescription);
		layout.addView(_valuesBar);
		layout.addView(_tvSelectedValue);

		setView(layout);

		this.setButton("OK", new OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Nothing is read here; onProgressChanged has already updated SelectedValue.
				listener.onClick(dialog, which);
			}
		});

		this.setButton2("Cancel", new Dialog.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// close dialog if cancel was pressed
				ProcentPickerDialog.this.cancel();

			}
		});
	}

	@Override
	public View getCallerView()
	{
		return CallerView;
	}

	@Override
	public Integer getResponse()
	{
		return SelectedValue;
	}

	@Override
	public void onProgressChanged(SeekBar senderSeekBar, int progress, boolean fromUser)
	{
		progress = senderSeekBar.getProgress();
		// For example, min 10, steps 5 and progress 4 give 10 + 4 * 5 = 30.
		SelectedValue = _minValue + progress * _steps;
		_tvSelectedValue.setText("Selected value: " + SelectedValue);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

}
