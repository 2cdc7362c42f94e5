/*
 * Stand-in for GREE leaderboards (net.gree.asdk.api). It holds this game's leaderboards as GREE's
 * server would, pages them out and keeps the score posted to each.
 */
package net.gree.asdk.api;

import android.util.Log;

import org.apache.http.HeaderIterator;

public class Leaderboard
{
	public interface LeaderboardListener
	{
		void onSuccess(int index, int totalListSize, Leaderboard[] leaderboards);
		void onFailure(int responseCode, HeaderIterator headers, String response);
	}
	
	public interface SuccessListener
	{
		void onSuccess();
		void onFailure(int responseCode, HeaderIterator headers, String response);
	}
	
	//==============================================================================
	
	private static final String TAG = "GreeLeaderboard";
	
	private static final Leaderboard[] mLeaderboards = { new Leaderboard("1156017"), new Leaderboard("1156027") };
	
	private final String mId;
	private long mScore;
	
	//==============================================================================
	
	private Leaderboard(String id)
	{
		mId = id;
	}
	
	//==============================================================================
	
	public String getId()
	{
		return mId;
	}
	
	//==============================================================================
	
	public void createScore(long score, SuccessListener listener)
	{
		mScore = score;
		
		Log.i(TAG, "createScore " + mId + " " + score);
		
		// Called at once and never onFailure; GREE's class posts the score to its server first.
		listener.onSuccess();
	}
	
	//==============================================================================
	
	public static void loadLeaderboards(int startIndex, int count, LeaderboardListener listener)
	{
		Leaderboard[] page = GreePlatform.page(mLeaderboards, startIndex, count);
		
		if(page == null)
			listener.onFailure(400, null, "no leaderboard at " + startIndex);
		else
			listener.onSuccess(startIndex, mLeaderboards.length, page);
	}
}
