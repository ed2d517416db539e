/*
 * Shows a dialog with a description and a text box whose length is capped by charLimit. On OK the
 * box text is tested with Pattern.matches against regex. A match shows an info dialog through
 * Tools and leaves UserInput unchanged. Otherwise the text is stored in UserInput and the client
 * listener is called, and that listener reads the text through getResponse and the opening view
 * through getCallerView.
 */
package com.weltanor.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanor.common.Tools;

import java.util.regex.Pattern;

public class InputTextDialog extends AlertDialog implements ICustomInputDialog<String>
{

	Context context;
	public String UserInput;

	public View CallerView;

	public InputTextDialog(Context ct, final int iconResId, String title, String description, int charLimit, final String regex, final OnClickListener listener, View caller)
	{
		super(ct);

		context = ct;
		// Fixed placeholder that getResponse returns until OK stores text.
		UserInput = "nimic";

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

		etInput = new EditText(context);
		ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		etInput.setLayoutParams(editTextLayoutParams);
		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter cuts input beyond charLimit characters, so with a limit of 10 an eleventh
		// typed character never appears.
		FilterArray[0] = new InputFilter.LengthFilter(charLimit);
		etInput.setFilters(FilterArray);

		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(5, 5, 5, 5);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tvDescription);
		layout.addView(etInput);
		setView(layout);

		this.setButton("OK", new OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// verify input
				if (Pattern.matches(regex, etInput.getText().toString()))
				{
					// incorrect input
					Tools.DisplayInfoDialog(context, iconResId, "Info", "Incorrect input!", true, "OK");
				}
				else
				{
					// on correct input save input
					UserInput = etInput.getText().toString();

					// call client event
					listener.onClick(dialog, which);
				}
			}
		});

		this.setButton2("Cancel", new Dialog.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// close dialog if cancel was pressed
				InputTextDialog.this.cancel();

			}
		});
	}

	EditText etInput;
	TextView tvDescription;

	@Override
	public View getCallerView()
	{
		return CallerView;
	}

	@Override
	public String getResponse()
	{
		return UserInput;
	}

}
