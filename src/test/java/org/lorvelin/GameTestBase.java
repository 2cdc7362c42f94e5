/*
 * Base for the game tests. Before each test it resets birdsrescue's static fields, has Robolectric
 * answer the billing bind with mBilling, and starts the activity. Its helpers rerun the start,
 * drain the main looper, return the game's root layout and count exact log messages. mBilling
 * records each request's method name in mRequests before handing the request to its superclass.
 */
package org.lorvelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts birdsrescue as Android would, with the billing stand-in answering the billing bind, and
 * records each billing request the stand-in is sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	/**
	 * The method names in the order they were sent; a test may clear the list to watch only later
	 * requests.
	 */
	protected final List<String> mRequests = new ArrayList<String>();
	
	protected final MarketBillingService mBilling = new MarketBillingService()
	{
		@Override
		public Bundle sendBillingRequest(Bundle request)
		{
			mRequests.add(request.getString("BILLING_REQUEST"));
			// Passing the request on keeps the double's own replies; this override only records
			// the method name.
			return super.sendBillingRequest(request);
		}
	};
	
	protected ActivityController<birdsrescue> mController;
	protected birdsrescue mActivity;
	
	//==============================================================================
	
	@Before
	public void startGame() throws Exception
	{
		// The activity's static state outlives an activity in one process, and so a test here.
		field("mUseAdMob").set(null, true);
		field("mAdView").set(null, null);
		((Map<?, ?>) field("mBuyMap").get(null)).clear();
		
		// Robolectric answers the activity's bindService with this component name and mBilling as
		// the binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), mBilling);
		start();
	}
	
	//==============================================================================
	
	protected void start()
	{
		// setup() takes a new activity through create, start and resume; each call is another
		// launch for Appirater.
		mController = Robolectric.buildActivity(birdsrescue.class).setup();
		mActivity = mController.get();
		// Draining the looper runs posted work such as the billing connection callback, and so the
		// start-up restore.
		idle();
	}
	
	//==============================================================================
	
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	//==============================================================================
	
	protected ViewGroup layout()
	{
		// The content view's first child is the game's root layout.
		return (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	//==============================================================================
	
	protected static int count(String tag, String message)
	{
		// Counts messages under the tag that match exactly, across everything logged so far in the
		// test.
		int n = 0;
		
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			if(item.msg.equals(message))
				n++;
		}
		
		return n;
	}
	
	//==============================================================================
	
	private static Field field(String name) throws Exception
	{
		// Reads birdsrescue's private static fields by reflection, so startGame can pass null as
		// the target.
		Field f = birdsrescue.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
