/*
 * String constants holding the shared preference keys for the rating prompt, plus a date and time
 * pattern.
 */
package com.weltanor.common;

public class TRIVALS {
	// Shared preferences
	public static final String PF_IS_RATED = "isRated";
	public static final String PF_IS_INSTALLED = "isInstalled";
	public static final String PF_LAUNCHES_TILL_RATE_PROMPT = "launchesUntilRatePrompt";
	
	// Data format
	public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm";
}
