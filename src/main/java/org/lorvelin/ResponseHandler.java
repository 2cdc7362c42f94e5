/*
 * A static relay between BillingService and a single registered observer. Each relay method reads
 * the observer slot under the class lock and, if an observer is set, posts a Runnable to that
 * observer's Handler that calls the matching callback. The slot holds one observer at a time: a
 * second register replaces the first.
 */
package org.lorvelin;

/**
 * Hands the billing service's answers to the registered PurchaseObserver, each on its Handler. An
 * answer that comes while no observer is registered is dropped.
 */
public class ResponseHandler
{
	/**
	 * A single slot; every access goes through a static synchronized method, so all of them share
	 * the class lock.
	 */
	private static PurchaseObserver mPurchaseObserver;
	
	//==============================================================================
	
	public static synchronized void register(PurchaseObserver observer)
	{
		mPurchaseObserver = observer;
	}
	
	//==============================================================================
	
	public static synchronized void unregister(PurchaseObserver observer)
	{
		mPurchaseObserver = null;
	}
	
	//==============================================================================
	
	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode)
	{
		// Copied into a final local, so the posted Runnable calls this observer even if the slot
		// changes before the Runnable runs.
		final PurchaseObserver observer = mPurchaseObserver;
		
		if(observer != null)
		{
			// post returns at once, so the billing call does not wait for the observer. Posts to
			// one Handler run in order, so a reply's response code reaches the observer before
			// that reply's orders.
			observer.mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}
	
	//==============================================================================
	
	static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode)
	{
		final PurchaseObserver observer = mPurchaseObserver;
		
		if(observer != null)
		{
			observer.mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}
	
	//==============================================================================
	
	static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
			final String orderId, final int quantity, final long purchaseTime, final String developerPayload)
	{
		// The same pattern as above: read the slot once, then post the callback to that observer's
		// Handler.
		final PurchaseObserver observer = mPurchaseObserver;
		
		if(observer != null)
		{
			observer.mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					observer.onPurchaseStateChange(purchaseState, productId, orderId, quantity, purchaseTime, developerPayload);
				}
			});
		}
	}
}
