/*
 * Stand-in for the GREE platform (net.gree.asdk.api), a social platform with sign-in that can't be
 * had here. It signs one local user in and out at once; Achievement and Leaderboard stand in for
 * GREE's server, which holds this game's lists.
 */
package net.gree.asdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class GreePlatform
{
	public interface AuthorizeListener
	{
		void onAuthorized();
		void onError();
		void onCancel();
	}
	
	public interface LogoutListener
	{
		void onLogout();
		void onError();
		void onCancel();
	}
	
	public interface UpdatedLocalUserListener
	{
		void onUpdateLocalUser();
	}
	
	//==============================================================================
	
	private static final String TAG = "GreePlatform";
	
	private static boolean mSignedIn;
	
	//==============================================================================
	
	public static void activityOnCreate(Activity activity, boolean isMainActivity)
	{
	}
	
	//==============================================================================
	
	public static void initialize(Context context, int configurationId, Map<String, Object> options)
	{
		Log.i(TAG, "initialize " + context.getResources().getResourceEntryName(configurationId));
	}
	
	//==============================================================================
	
	public static void setDebug(boolean debug)
	{
	}
	
	//==============================================================================
	
	public static void authorize(Activity activity, AuthorizeListener listener, UpdatedLocalUserListener userListener)
	{
		// Signs in at once with no sign-in screen and never calls onError or onCancel; GREE's
		// platform asks the user first.
		mSignedIn = true;
		
		listener.onAuthorized();
		userListener.onUpdateLocalUser();
	}
	
	//==============================================================================
	
	public static void logout(Activity activity, LogoutListener listener)
	{
		if(mSignedIn)
		{
			mSignedIn = false;
			
			listener.onLogout();
		}
		else
		{
			listener.onError();
		}
	}
	
	//==============================================================================
	
	// One page of a server list: startIndex counts from 1, as GREE's lists do. Null when it is
	// not a valid index.
	static <T> T[] page(T[] list, int startIndex, int count)
	{
		if(startIndex < 1 || startIndex > list.length)
			return null;
		
		return Arrays.copyOfRange(list, startIndex - 1, Math.min(list.length, startIndex - 1 + count));
	}
}
