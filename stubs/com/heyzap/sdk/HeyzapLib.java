/*
 * Stand-in for the Heyzap library (com.heyzap.sdk). No Heyzap service is reached: loading and each
 * check-in, with its message, are logged under the tag HeyzapLib.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public class HeyzapLib
{
	private static final String TAG = "HeyzapLib";
	
	//==============================================================================
	
	public static void load(Context context)
	{
		Log.i(TAG, "load");
	}
	
	//==============================================================================
	
	public static void checkin(Context context)
	{
		Log.i(TAG, "checkin");
	}
	
	//==============================================================================
	
	public static void checkin(Context context, String message)
	{
		Log.i(TAG, "checkin " + message);
	}
}
