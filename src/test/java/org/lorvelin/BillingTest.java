/*
 * Checks the purchase flow from the game's buy call, through the billing double and
 * ResponseHandler, to the game's log and stored preferences, and checks the restore that runs at
 * start-up.
 */
package org.lorvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;

/**
 * Buying an item, and restoring purchases at start-up.
 */
public class BillingTest extends GameTestBase
{
	private SharedPreferences prefs()
	{
		return mActivity.getPreferences(birdsrescue.MODE_PRIVATE);
	}
	
	//==============================================================================
	
	@Test
	public void unpaidPurchaseFails()
	{
		// With no payment taken, the purchase ends in a failure message to the game, with no item
		// and no stored purchase.
		birdsrescue.sendBuyItem("x");
		idle();
		
		assertEquals(1, count("Cocos2dxRenderer", "PurchaseFailed x"));
		assertEquals(0, count("Cocos2dxRenderer", "BuyItem x"));
		assertFalse(prefs().contains("purchase_info"));
	}
	
	//==============================================================================
	
	@Test
	public void paidOrderReachesTheGameOnce()
	{
		// The payment is arranged on the billing double before the game asks to buy.
		mBilling.takePayment("x");
		birdsrescue.sendBuyItem("x");
		idle();
		
		assertTrue(prefs().getBoolean("purchase_info", false));
		assertEquals(1, count("Cocos2dxRenderer", "BuyItem x"));
		
		// A restore delivers the same order again.
		BillingService billing = new BillingService();
		// A second client binds to the same double; its restore waits in the queue until idle()
		// runs the connection callback.
		billing.setContext(mActivity);
		billing.restoreTransactions();
		idle();
		
		// The repeated order does not reach the game a second time.
		assertEquals(1, count("Cocos2dxRenderer", "BuyItem x"));
		assertEquals(0, count("Cocos2dxRenderer", "PurchaseFailed x"));
	}
	
	//==============================================================================
	
	@Test
	public void restoreIsAskedUntilOneSucceedsThenTheStoredPurchaseDecidesAds()
	{
		// The start done in @Before sent exactly one restore and stored the flag that it
		// succeeded.
		assertEquals(Arrays.asList("RESTORE_TRANSACTIONS"), mRequests);
		assertTrue(prefs().getBoolean("purchase_restored", false));
		
		mBilling.takePayment("noads");
		birdsrescue.sendBuyItem("noads");
		idle();
		mController.pause().stop().destroy();
		mRequests.clear();
		
		// After the restart, no request is sent at all, and the new screen has no banner.
		start();
		
		assertTrue(mRequests.isEmpty());
		assertFalse(birdsrescue.getUseAdMob());
		
		for(int i = 0; i < layout().getChildCount(); i++)
			assertFalse(layout().getChildAt(i) instanceof AdView);
	}
}
