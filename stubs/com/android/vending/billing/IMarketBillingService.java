/*
 * Stand-in for the store's billing service interface (Android Market in-app billing), which an AIDL
 * file would make. The service is reached in this process only, so no proxy is needed.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IMarketBillingService extends IInterface
{
	String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	
	Bundle sendBillingRequest(Bundle request);
	
	//==============================================================================
	
	abstract class Stub extends Binder implements IMarketBillingService
	{
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		public static IMarketBillingService asInterface(IBinder binder)
		{
			// A binder from another process gives null here; an AIDL-generated Stub wraps it in a
			// proxy.
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}
