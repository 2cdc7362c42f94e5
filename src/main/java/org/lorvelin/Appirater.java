/*
 * Decides on each launch whether to show a rating dialog, keeping its state in a private
 * preferences file separate from the game's. appLaunched checks the opt-out flag, records the
 * first launch time once, adds one to the launch count and writes both before it tests the two
 * thresholds. The dialog's buttons then either turn the prompt off for good (rate, no) or restart
 * both counters (later). It must be called on the UI thread, since it builds and shows an
 * AlertDialog.
 */
package org.lorvelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rating prompt. Each launch is counted, and the first one remembered, in the prompt's own
 * preferences. Once DAYS_UNTIL_PROMPT days have passed since the first launch and LAUNCHES_UNTIL_PROMPT
 * launches were counted, a dialog asks the user to rate the game.
 */
public class Appirater
{
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	
	private static final String PREFERENCES = "appirater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONT_SHOW_AGAIN = "dont_show_again";
	
	//==============================================================================
	
	public static void appLaunched(final Activity activity)
	{
		final SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
		
		if(prefs.getBoolean(DONT_SHOW_AGAIN, false))
			return;
		
		long now = System.currentTimeMillis();
		// With no stored value, the default is now, so the first call records the current time and
		// later calls keep that value.
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
		int launches = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		
		// The counters are written before the threshold test, so every launch is counted even when
		// no dialog follows; commit writes synchronously.
		prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putInt(LAUNCH_COUNT, launches).commit();
		
		// Both rules must hold. For example, on the 7th launch two days after the first, the day
		// test returns early; the next launch after day 3 shows the dialog. Launches past 7 keep
		// counting until a button resets or disables the prompt.
		if(launches < LAUNCHES_UNTIL_PROMPT || now < firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS)
			return;
		
		new AlertDialog.Builder(activity)
			.setTitle(R.string.appirater_title)
			.setMessage(R.string.appirater_message)
			.setPositiveButton(R.string.appirater_rate, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The opt-out is stored before the store page opens, so the prompt stays off
					// whether or not the user rates.
					prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				}
			})
			.setNeutralButton(R.string.appirater_later, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The count starts over, so the prompt asks again after another span.
					prefs.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).putInt(LAUNCH_COUNT, 0).commit();
				}
			})
			.setNegativeButton(R.string.appirater_no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Declining ends the prompt for good, the same as rating, but opens nothing.
					prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				}
			})
			.show();
	}
}
