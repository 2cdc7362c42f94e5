/*
 * Stand-in for the Kiip rewards library (me.kiip.api). No Kiip service is reached: each session,
 * score and achievement is logged under the tag Kiip.
 */
package me.kiip.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Kiip
{
	private static final String TAG = "Kiip";
	
	private static Kiip mInstance;
	
	//==============================================================================
	
	public static void init(Context context, String appKey, String appSecret)
	{
		mInstance = new Kiip();
	}
	
	//==============================================================================
	
	public static Kiip getInstance()
	{
		return mInstance;
	}
	
	//==============================================================================
	
	public void startSession(Activity activity, Object listener)
	{
		Log.i(TAG, "startSession");
	}
	
	//==============================================================================
	
	public void endSession(Activity activity, Object listener)
	{
		Log.i(TAG, "endSession");
	}
	
	//==============================================================================
	
	public void saveLeaderboard(String leaderboard, int score, Object listener)
	{
		// The listener is never called back here, unlike Kiip's library, which reports each
		// request's result to it.
		Log.i(TAG, "saveLeaderboard " + leaderboard + " " + score);
	}
	
	//==============================================================================
	
	public void unlockAchievement(String achievement, Object listener)
	{
		Log.i(TAG, "unlockAchievement " + achievement);
	}
}
