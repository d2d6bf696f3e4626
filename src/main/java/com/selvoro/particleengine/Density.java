package com.selvoro.particleengine;

import android.content.Context;

/**
 * Holds the display density factor of the current device. This value multiplies all 
 * manipulated images and their values to be at the correct size independently of the device.
 *
 */
public class Density 
{
	/**
	 * Stays 1 until detectDensity runs.
	 */
	public static float density = 1; // used to get the relative size of cocos to the resolution
	
	public static void detectDensity(Context context)
	{
		// 160 dpi gives 1 and 240 dpi gives 1.5.
		density = context.getResources().getDisplayMetrics().density;
	}
}
