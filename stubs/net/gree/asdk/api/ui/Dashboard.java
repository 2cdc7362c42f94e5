/*
 * Stand-in for the GREE dashboard (net.gree.asdk.api.ui): it opens the dashboard screen with a
 * plain Intent.
 */
package net.gree.asdk.api.ui;

import android.content.Context;
import android.content.Intent;

public class Dashboard
{
	public static final String ACTION_LAUNCH = "net.gree.asdk.api.ui.DASHBOARD";
	
	//==============================================================================
	
	public static void launch(Context context)
	{
		// Works only if some activity answers ACTION_LAUNCH; otherwise startActivity throws
		// ActivityNotFoundException.
		context.startActivity(new Intent(ACTION_LAUNCH));
	}
}
