/*
 * Stand-in for the AdMob banner (com.google.ads). No ad service is asked: the banner is a plain
 * view of the banner's size, a solid colour with the word "Ad", so a run sees where it stands.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView
{
	private static final String TAG = "AdView";
	
	//==============================================================================
	
	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
		
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int)(size.mWidth * density), (int)(size.mHeight * density)));
		setBackgroundColor(Color.rgb(255, 200, 0));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}
	
	//==============================================================================
	
	public void loadAd(AdRequest request)
	{
		// Ignores the request and only logs; AdMob's view fetches and shows an ad here.
		Log.i(TAG, "loadAd");
	}
	
	//==============================================================================
	
	public void destroy()
	{
		Log.i(TAG, "destroy");
	}
}
