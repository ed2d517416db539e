package com.weltanor.common.views;

import android.content.Context;
import android.view.View;

/**
 * Preview panel that fills itself with one colour.
 */
public class ColorPanelView extends View
{

	public ColorPanelView(Context ct)
	{
		super(ct);
	}

	public void setColor(int color)
	{
		// The background fills the whole view and setting it redraws the panel.
		setBackgroundColor(color);
	}

}
