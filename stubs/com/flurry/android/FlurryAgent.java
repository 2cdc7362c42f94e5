/*
 * Stand-in for the Flurry analytics agent (com.flurry.android). No analytics service is reached:
 * each session and event, with its arguments, is logged under the tag FlurryAgent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Unlike the real Flurry agent, these methods ignore the Context and keep no session or
 * timed-event state, so endTimedEvent pairs with no earlier logEvent.
 */
public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	
	//==============================================================================
	
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + apiKey);
	}
	
	//==============================================================================
	
	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}
	
	//==============================================================================
	
	public static void logEvent(String event)
	{
		Log.i(TAG, "logEvent " + event);
	}
	
	//==============================================================================
	
	public static void logEvent(String event, boolean timed)
	{
		Log.i(TAG, "logEvent " + event + " timed " + timed);
	}
	
	//==============================================================================
	
	public static void logEvent(String event, Map<String, String> parameters)
	{
		Log.i(TAG, "logEvent " + event + " " + parameters);
	}
	
	//==============================================================================
	
	public static void logEvent(String event, Map<String, String> parameters, boolean timed)
	{
		Log.i(TAG, "logEvent " + event + " " + parameters + " timed " + timed);
	}
	
	//==============================================================================
	
	public static void endTimedEvent(String event)
	{
		Log.i(TAG, "endTimedEvent " + event);
	}
}
