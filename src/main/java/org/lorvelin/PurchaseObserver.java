/*
 * Base class for whatever receives billing results. A subclass implements the four callbacks and
 * is passed to ResponseHandler.register, which then posts each callback to mHandler.
 */
package org.lorvelin;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing client's answers. ResponseHandler runs each callback on the Handler given
 * here, so they run on the thread that owns it.
 */
public abstract class PurchaseObserver
{
	/**
	 * Package-private so ResponseHandler can post to it; the callbacks run on this Handler's
	 * thread.
	 */
	final Handler mHandler;
	
	//==============================================================================
	
	public PurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}
	
	//==============================================================================
	
	public abstract void onBillingSupported(boolean supported);
	
	/**
	 * Called once for each order in each reply; the quantity always arrives as 1 from
	 * BillingService.
	 */
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			String orderId, int quantity, long purchaseTime, String developerPayload);
	
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);
	
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
