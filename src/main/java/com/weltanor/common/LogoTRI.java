package com.weltanor.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.weltanor.R;

/**
 * Splash screen of the library: shows the logo, then finishes itself after a short pause, so the
 * activity that started it for a result gets that result.
 */
public class LogoTRI extends Activity
{
	static final long DISPLAY_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.tri_logo_v2);
		setContentView(logo);

		new Handler(getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				finish();
			}
		}, DISPLAY_MILLIS);
	}
}
