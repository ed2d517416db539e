/*
 * Shows a dialog in which the user picks a color on a ColorPickerView, with a ColorPanelView below
 * it that previews the latest pick. Each change from the picker reaches onColorChanged, which
 * repaints the preview. SelectedColor keeps the start color until OK copies the picker's current
 * color into it and then calls the client listener. That listener can read the result through
 * getResponse and the opening view through getCallerView. Cancel closes the dialog and leaves
 * SelectedColor as it was.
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
import android.widget.TextView;

import com.weltanor.common.views.ColorPanelView;
import com.weltanor.common.views.ColorPickerView;

public class ColorPickerDialog extends AlertDialog implements ICustomInputDialog<Integer>, ColorPickerView.OnColorChangedListener
{

	Context context;
	/**
	 * Result returned by getResponse; it stays at the initial color unless OK is pressed.
	 */
	public int SelectedColor;

	//create view attributes
	private ColorPickerView mColorPicker;
	private ColorPanelView mNewColor;

	/**
	 * View that opened the dialog, returned by getCallerView so that one listener can tell which
	 * control asked for the color.
	 */
	public View CallerView;

	private ColorPickerView.OnColorChangedListener mListener;

	public ColorPickerDialog(Context ct, int iconResId, String title, String description, final OnClickListener listener, View caller, int initialColor)
	{
		super(ct);

		context = ct;
		this.SelectedColor = initialColor;

		setTitle(title);
		setIcon(iconResId);
		this.CallerView = caller;

		tvDescription = new TextView(context);
		tvDescription.setText(description);
		tvDescription.setTextSize(20);
		tvDescription.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvDescription.setLayoutParams(textViewLayoutParams);

		//create the new view instance of the color picker
		mColorPicker = new ColorPickerView(ct);
		// The dialog registers itself, so every picker change passes through onColorChanged to the
		// preview panel.
		mColorPicker.setOnColorChangedListener(this);
		// Sets the start color without a change callback; the preview panel gets it below.
		mColorPicker.setColor(initialColor, false);
		
		mNewColor = new ColorPanelView(ct);
		mNewColor.setColor(initialColor);
		// The preview panel is full width with a fixed height of 100 pixels.
		mNewColor.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 100));

		LinearLayout layout = new LinearLayout(context);
		
		layout.setPadding(20, 20, 20, 20);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tvDescription);
		layout.addView(mColorPicker);
		layout.addView(mNewColor);
		setView(layout);

		this.setButton("OK", new OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// on input save the selected value
				SelectedColor = mColorPicker.getColor();

				// call client event
				listener.onClick(dialog, which);
			}
		});

		this.setButton2("Cancel", new Dialog.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// close dialog if cancel was pressed
				ColorPickerDialog.this.cancel();

			}
		});
	}

	TextView tvDescription;

	@Override
	public View getCallerView()
	{
		return CallerView;
	}

	@Override
	public Integer getResponse()
	{
		return SelectedColor;
	}
	
	@Override
	public void onColorChanged(int color) {
		
		// Keeps the preview in step with the picker on every change; SelectedColor is not updated
		// here, only when OK is pressed.
		mNewColor.setColor(color);
		
		if (mListener != null) {
			mListener.onColorChanged(color);
		}
		
	}

}
