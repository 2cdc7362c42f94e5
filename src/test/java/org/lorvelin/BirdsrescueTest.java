/*
 * Starts the game screen through GameTestBase, calls the activity's static and instance entry
 * points, then checks the views, logs, started intents, toasts and preferences that result.
 */
package org.lorvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game screen's start, and the activity's ads, analytics, web views, saved values, sharing,
 * connectivity, Heyzap and memory report.
 */
public class BirdsrescueTest extends GameTestBase
{
	/**
	 * Counts only the direct children of the game layout that are instances of the given type;
	 * views nested deeper are not counted.
	 */
	private int count(Class<?> type)
	{
		int n = 0;
		
		for(int i = 0; i < layout().getChildCount(); i++)
		{
			if(type.isInstance(layout().getChildAt(i)))
				n++;
		}
		
		return n;
	}
	
	//==============================================================================
	
	private static NetworkInfo network(int type, String typeName, boolean connected)
	{
		// The first argument (the detailed state) is left null; the type, availability and
		// connected flag are taken from the arguments.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		// newInstance takes no type name, so it is set by reflection, making getTypeName() return
		// the given name.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}
	
	//==============================================================================
	
	@Test
	public void startBuildsTheScreenAndStartsEachService()
	{
		Application app = RuntimeEnvironment.getApplication();
		
		// The root is a RelativeLayout with the GL view as its first child, and one banner is on
		// top of it.
		assertTrue(layout() instanceof RelativeLayout);
		assertTrue(layout().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, count(AdView.class));
		// The single bound connection is the billing client, answered by the double.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertTrue(mActivity.getPreferences(Context.MODE_PRIVATE).getBoolean("purchase_restored", false));
		assertEquals(1, count("Kiip", "startSession"));
		assertEquals(1, count("GreePlatform", "initialize gree_platform_configuration"));
		assertEquals(1, count("FlurryAgent", "onStartSession YOUR_FLURRY_API_KEY"));
		// The @Before start counted as Appirater's first launch.
		assertEquals(1, mActivity.getSharedPreferences("appirater", Context.MODE_PRIVATE).getInt("launch_count", 0));
		
		mController.pause().stop().destroy();
		
		// Tearing the activity down ends the analytics session and unbinds the billing connection.
		assertEquals(1, count("FlurryAgent", "onEndSession"));
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
	
	//==============================================================================
	
	@Test
	public void bannerFollowsVisibilityUntilAdsAreRemoved()
	{
		// idle() drains the main looper, so any work these calls posted has run before the count.
		birdsrescue.setAdBannerVisible(false);
		idle();
		assertEquals(0, count(AdView.class));
		
		// Showing the banner twice still leaves a single banner.
		birdsrescue.setAdBannerVisible(true);
		birdsrescue.setAdBannerVisible(true);
		idle();
		assertEquals(1, count(AdView.class));
		
		// Once ads are removed, asking for the banner adds nothing, and the ad flag reads false.
		birdsrescue.purchasedRemoveAdds();
		birdsrescue.setAdBannerVisible(true);
		idle();
		assertEquals(0, count(AdView.class));
		assertFalse(birdsrescue.getUseAdMob());
	}
	
	//==============================================================================
	
	@Test
	public void analyticsEventsCarryTheirArguments()
	{
		birdsrescue.logEvent("a");
		birdsrescue.logFlurryEvent("b");
		// The argument goes only with the first map event: the expected message for timedMap shows
		// an empty map.
		birdsrescue.insertFlurryMapArgument("level", "3");
		birdsrescue.logFlurryMapEvent("map");
		birdsrescue.startFlurryTimedMapEvent("timedMap");
		birdsrescue.startFlurryTimedEvent("timed");
		birdsrescue.endFlurryTimedEvent("timed");
		idle();
		
		assertEquals(1, count("FlurryAgent", "logEvent a"));
		assertEquals(1, count("FlurryAgent", "logEvent b"));
		assertEquals(1, count("FlurryAgent", "logEvent map {level=3}"));
		assertEquals(1, count("FlurryAgent", "logEvent timedMap {} timed true"));
		assertEquals(1, count("FlurryAgent", "logEvent timed timed true"));
		assertEquals(1, count("FlurryAgent", "endTimedEvent timed"));
	}
	
	//==============================================================================
	
	@Test
	public void webViewGoesBackThenClosesThenBackIsDefault()
	{
		// Each open adds a WebView as the last child of the layout.
		birdsrescue.openHTMLInWebView("<p>hi</p>");
		idle();
		WebView html = (WebView) layout().getChildAt(layout().getChildCount() - 1);
		assertEquals("<p>hi</p>", shadowOf(html).getLastLoadData().data);
		
		birdsrescue.openWebSite("http://localhost/a");
		idle();
		WebView web = (WebView) layout().getChildAt(layout().getChildCount() - 1);
		assertEquals("http://localhost/a", shadowOf(web).getLastLoadedUrl());
		// The page and a link followed from it
		shadowOf(web).pushEntryToHistory("http://localhost/a");
		shadowOf(web).pushEntryToHistory("http://localhost/b");
		
		// The first back press goes back in history and the view stays attached; the second, with
		// no history left, removes the view.
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSame(layout(), web.getParent());
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(web.getParent());
		
		// With no web view open, back falls through to the default and finishes the activity.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(mActivity.isFinishing());
	}
	
	//==============================================================================
	
	@Test
	public void savedValuesReadBackAndMissingKeysReadEmpty()
	{
		birdsrescue.saveInt("level", 4);
		birdsrescue.saveString("name", "owl");
		idle();
		
		assertEquals(4, birdsrescue.loadInt("level"));
		assertEquals("owl", birdsrescue.loadString("name"));
		// Missing keys read as 0 for an int and as an empty string for a string.
		assertEquals(0, birdsrescue.loadInt("missing"));
		assertEquals("", birdsrescue.loadString("missing"));
	}
	
	//==============================================================================
	
	@Test
	public void shareStartsMailChooserOrSmsAndToastsWithoutAnApp()
	{
		mActivity.sendEmail("Birds", "Saved 3");
		// Email goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Birds", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Saved 3", mail.getStringExtra(Intent.EXTRA_TEXT));
		
		mActivity.sendSMS("Saved 4");
		Intent sms = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("Saved 4", sms.getStringExtra("sms_body"));
		
		// From here, starting an activity that nothing resolves fails, and each share shows its
		// toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		mActivity.sendEmail("Birds", "Saved 5");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
		mActivity.sendSMS("Saved 6");
		assertEquals("There are no SMS clients installed.", ShadowToast.getTextOfLatestToast());
	}
	
	//==============================================================================
	
	@Test
	public void connectivityFollowsTheListedNetworks()
	{
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		
		assertTrue(mActivity.isConnectedToWifi());
		assertFalse(mActivity.isConnectedToMobile());
		assertTrue(mActivity.isConnected());
		
		// Wi-Fi dropping while mobile is still down leaves no connection.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		assertFalse(mActivity.isConnected());
	}
	
	//==============================================================================
	
	@Test
	public void heyzapLoadsAndChecksIn()
	{
		birdsrescue.heyzapStart();
		birdsrescue.heyzapCheckin();
		birdsrescue.heyzapCheckin("Saved the birds");
		
		assertEquals(1, count("HeyzapLib", "load"));
		assertEquals(1, count("HeyzapLib", "checkin"));
		assertEquals(1, count("HeyzapLib", "checkin Saved the birds"));
	}
	
	//==============================================================================
	
	@Test
	public void memoryReportIsLogged()
	{
		// Six log lines under the "Memory" tag make up one report.
		mActivity.showMemoryInfo();
		
		assertEquals(6, ShadowLog.getLogsForTag("Memory").size());
	}
}
