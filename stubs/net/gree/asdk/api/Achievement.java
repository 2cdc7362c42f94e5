/*
 * Stand-in for GREE achievements (net.gree.asdk.api). It holds this game's achievements as GREE's
 * server would, pages them out and keeps each unlock.
 */
package net.gree.asdk.api;

import android.util.Log;

import org.apache.http.HeaderIterator;

public class Achievement
{
	public interface AchievementListUpdateListener
	{
		void onSuccess(int index, int totalListSize, Achievement[] requestedElements);
		void onFailure(int responseCode, HeaderIterator headers, String response);
	}
	
	public interface AchievementChangeListener
	{
		void onSuccess();
		void onFailure(int responseCode, HeaderIterator headers, String response);
	}
	
	//==============================================================================
	
	private static final String TAG = "GreeAchievement";
	
	private static final Achievement[] mAchievements =
	{
		new Achievement("1643992"), new Achievement("1644002"), new Achievement("1644012"), new Achievement("1644022"),
		new Achievement("1644032"), new Achievement("1644042"), new Achievement("1644052"), new Achievement("1644062"),
		new Achievement("1644072"), new Achievement("1644082"), new Achievement("1644092"), new Achievement("1644102"),
		new Achievement("1644122"), new Achievement("1644132"), new Achievement("1644152"), new Achievement("1644162"),
		new Achievement("1644172"), new Achievement("1644182"), new Achievement("1644192"), new Achievement("1644202"),
		new Achievement("1644212"), new Achievement("1644222"), new Achievement("1644232"), new Achievement("1663332")
	};
	
	private final String mId;
	private boolean mUnlocked;
	
	//==============================================================================
	
	private Achievement(String id)
	{
		mId = id;
	}
	
	//==============================================================================
	
	public String getId()
	{
		return mId;
	}
	
	//==============================================================================
	
	public void unlock(AchievementChangeListener listener)
	{
		mUnlocked = true;
		
		Log.i(TAG, "unlock " + mId);
		
		// Called at once on the caller's thread and never onFailure; GREE's class calls back only
		// after its server answers.
		listener.onSuccess();
	}
	
	//==============================================================================
	
	public static void loadAchievements(int startIndex, int count, AchievementListUpdateListener listener)
	{
		// Answered at once from the fixed list above, not from GREE's server.
		Achievement[] page = GreePlatform.page(mAchievements, startIndex, count);
		
		if(page == null)
			listener.onFailure(400, null, "no achievement at " + startIndex);
		else
			listener.onSuccess(startIndex, mAchievements.length, page);
	}
}
