/*
 * Asks the user to rate the app after a set number of calls, keeping its state in the default
 * shared preferences. CheckAndDisplay is meant to be called once per launch. It counts a stored
 * value down and, when it reaches zero, resets it and calls ShowRateDialog. The dialog's buttons
 * can set the isRated flag, which stops all further counting and prompting.
 */
package com.weltanor.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApplicationRater
{
    private Context _applicationContext;
    private String _applicationName;
    private String _applicationPackage;
    /**
     * Value written to the countdown on the first call and after each prompt: the number of calls
     * that only decrement before the next prompt.
     */
    private int _lauchesUntilPrompt;

    public ApplicationRater(Context appCt, String appName, String appPack, int target)
    {
        _applicationContext = appCt;
        _applicationName = appName;
        _applicationPackage = appPack;
        _lauchesUntilPrompt = target;
    }

    /**
     * The first call only seeds the preferences. After that, while isRated is false, a stored
     * count above zero is decremented, and a count of zero is reset and shows the dialog. With
     * target 3: call 1 stores 3, calls 2 to 4 store 2, 1 and 0, and call 5 finds 0, stores 3 and
     * shows the dialog.
     */
    public void CheckAndDisplay()
    {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(_applicationContext);
        SharedPreferences.Editor prefEditor = appPrefs.edit();
        if (!appPrefs.contains(TRIVALS.PF_IS_RATED))
        {
            prefEditor.putBoolean(TRIVALS.PF_IS_RATED, false);
            prefEditor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, _lauchesUntilPrompt);
        }
        else
        {
            if (!appPrefs.getBoolean(TRIVALS.PF_IS_RATED, false))
            {
                int launchesLeft = appPrefs.getInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, 0);

                if (launchesLeft == 0)
                {
                    // The reset is written before the dialog opens, so Remind me later needs no
                    // write of its own and simply waits out another full countdown.
                    prefEditor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, _lauchesUntilPrompt);

                    ShowRateDialog();
                }
                else
                {
                    prefEditor.putInt(TRIVALS.PF_LAUNCHES_TILL_RATE_PROMPT, launchesLeft - 1);
                }
            }
        }

        // A single commit covers every branch; without it the seeded or updated count would not
        // persist.
        prefEditor.commit();
    }

    private void ShowRateDialog()
    {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(_applicationContext);
        final SharedPreferences.Editor prefEditor = appPrefs.edit();
        final Dialog dialog = new Dialog(_applicationContext);
        dialog.setTitle("Rate " + _applicationName);

        LinearLayout ll = new LinearLayout(_applicationContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(_applicationContext);
        tv.setText("If you enjoy using " + _applicationName + ", please take a moment to rate it. Thanks for your support!");
        tv.setPadding(20, 20, 20, 20);
        ll.addView(tv);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all three buttons, so they get the same width and
        // margins.
        lp.setMargins(10, 0, 10, 20);

        Button b1 = new Button(_applicationContext);
        b1.setLayoutParams(lp);
        b1.setText("Rate " + _applicationName);
        b1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                prefEditor.putBoolean(TRIVALS.PF_IS_RATED, true);
                prefEditor.commit();
                _applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _applicationPackage)));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(_applicationContext);
        b2.setLayoutParams(lp);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(_applicationContext);
        b3.setLayoutParams(lp);
        b3.setText("Never show again");
        b3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                 // Declining writes the same flag as rating, so CheckAndDisplay cannot tell the
                 // two apart.
                 prefEditor.putBoolean(TRIVALS.PF_IS_RATED, true);
                 prefEditor.commit();
                 dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);        
        dialog.show();        
    }
}
