/*
 * Sends in-app billing requests to the store's billing service over a bound connection, and
 * forwards the answers. setContext must come first: it keeps the context and binds, and unbind
 * later needs that context. requestPurchase and restoreTransactions queue a request object; the
 * queue is drained when onServiceConnected sets mService, or at once if it is already set. For
 * each reply, the response code goes to the ResponseHandler overload that matches the request's
 * type, and then the orders in the reply are parsed and forwarded one at a time.
 */
package org.lorvelin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app billing client. It binds to the store's billing service, keeps each request until the
 * service is connected, and hands each response code and each order on to ResponseHandler.
 */
public class BillingService implements ServiceConnection
{
	/**
	 * Each kind of request supplies its method name, builds its own Bundle and chooses how its
	 * response code is routed.
	 */
	private abstract class BillingRequest
	{
		private final String mMethod;
		
		BillingRequest(String method)
		{
			mMethod = method;
		}
		
		/**
		 * The base Bundle holds only the method name; subclasses call this and add their own keys.
		 */
		Bundle makeRequest()
		{
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			return request;
		}
		
		abstract void responseCodeReceived(Consts.ResponseCode responseCode);
	};
	
	//==============================================================================
	
	public class RequestPurchase extends BillingRequest
	{
		/**
		 * Public so that an observer receiving this request can read which product and payload
		 * were asked for.
		 */
		public final String mProductId;
		public final String mDeveloperPayload;
		
		RequestPurchase(String productId, String developerPayload)
		{
			super("REQUEST_PURCHASE");
			
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
		
		@Override
		Bundle makeRequest()
		{
			Bundle request = super.makeRequest();
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			return request;
		}
		
		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			// Because this is a RequestPurchase, the matching ResponseHandler overload is chosen
			// at compile time, and it calls onRequestPurchaseResponse.
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	};
	
	//==============================================================================
	
	public class RestoreTransactions extends BillingRequest
	{
		RestoreTransactions()
		{
			super("RESTORE_TRANSACTIONS");
		}
		
		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			// Routes to the RestoreTransactions overload, which calls
			// onRestoreTransactionsResponse.
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	};
	
	//==============================================================================
	
	private static final String TAG = "BillingService";
	
	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * A first-in, first-out queue: requests made before the connection exists wait here in order.
	 */
	private LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	
	//==============================================================================
	
	public void setContext(Context context)
	{
		mContext = context;
		
		// setPackage restricts the bind to the store's package.
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
		
		// If binding fails, the failure is only logged; queued requests then wait with nothing to
		// send them.
		if(!context.bindService(intent, this, Context.BIND_AUTO_CREATE))
		{
			Log.e(TAG, "Could not bind to the billing service");
		}
	}
	
	//==============================================================================
	
	public void requestPurchase(String productId, String developerPayload)
	{
		request(new RequestPurchase(productId, developerPayload));
	}
	
	//==============================================================================
	
	public void restoreTransactions()
	{
		request(new RestoreTransactions());
	}
	
	//==============================================================================
	
	public void unbind()
	{
		// Relies on setContext having set mContext.
		mContext.unbindService(this);
	}
	
	//==============================================================================
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IMarketBillingService.Stub.asInterface(service);
		
		runPendingRequests();
	}
	
	//==============================================================================
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// After a disconnect, new requests wait in the queue until onServiceConnected runs again.
		mService = null;
	}
	
	//==============================================================================
	
	private void request(BillingRequest request)
	{
		// Until the service is connected the request waits; onServiceConnected sends it.
		mPendingRequests.add(request);
		
		if(mService != null)
		{
			runPendingRequests();
		}
	}
	
	//==============================================================================
	
	private void runPendingRequests()
	{
		// Sends the queued requests in order, each as a synchronous call. For example, if a
		// purchase and a restore are queued before the connection, both go out in that order once
		// it connects. Each reply's code is logged and routed before its orders are forwarded.
		while(!mPendingRequests.isEmpty())
		{
			BillingRequest request = mPendingRequests.remove();
			Bundle response = mService.sendBillingRequest(request.makeRequest());
			// This is Consts' own valueOf(int): an integer outside the enum's range becomes
			// RESULT_ERROR.
			Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
			
			Log.i(TAG, request.mMethod + ": " + responseCode);
			request.responseCodeReceived(responseCode);
			// The orders are read from every reply, whether it answers a purchase or a restore.
			ordersReceived(response.getString(Consts.INAPP_SIGNED_DATA));
		}
	}
	
	//==============================================================================
	
	private void ordersReceived(String signedData)
	{
		try
		{
			// Expects a JSON object with an "orders" array. A parse error logs the data and skips
			// the rest of the batch; orders forwarded before the bad one stay forwarded.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			
			for(int i = 0; i < orders.length(); i++)
			{
				// purchaseState is used as an index into PurchaseState by ordinal: 0 is PURCHASED,
				// 1 CANCELED, 2 REFUNDED. A missing developerPayload is passed on as null.
				JSONObject order = orders.getJSONObject(i);
				
				// Each order is for one item.
				ResponseHandler.purchaseResponse(Consts.PurchaseState.values()[order.getInt("purchaseState")],
						order.getString("productId"), order.getString("orderId"), 1,
						order.getLong("purchaseTime"), order.optString("developerPayload", null));
			}
		}
		catch(JSONException e)
		{
			Log.e(TAG, "Unreadable order data: " + signedData, e);
		}
	}
}
