/*
 * Stand-in for the ad SDK's AdSize (an ad service, not rebuilt here): the banner's size in dp.
 */
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
