/*
 * Stand-in for the store's billing service, which belongs to the store app and can't be had. The
 * host's part plugs it in as the binder that answers the billing bind. It answers unpaid: a
 * purchase comes back RESULT_USER_CANCELED (1), unless a test's own takePayment call paid for that
 * item, which then gives a new order. A restore comes back RESULT_OK (0) with every order it holds.
 * Orders come back in the response's "inapp_signed_data", as {"orders": [...]}.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub
{
	private final Set<String> mPaidItems = new HashSet<String>();
	private final JSONArray mOrders = new JSONArray();
	
	//==============================================================================
	
	// For tests only: the next purchase of this item is paid.
	public void takePayment(String itemId)
	{
		mPaidItems.add(itemId);
	}
	
	//==============================================================================
	
	@Override
	public Bundle sendBillingRequest(Bundle request)
	{
		String method = request.getString("BILLING_REQUEST");
		JSONArray orders = new JSONArray();
		int responseCode = 0;
		
		try
		{
			if("REQUEST_PURCHASE".equals(method))
			{
				String itemId = request.getString("ITEM_ID");
				
				if(mPaidItems.remove(itemId))
				{
					JSONObject order = new JSONObject().put("orderId", "order." + (mOrders.length() + 1))
						.put("productId", itemId).put("purchaseState", 0)
						.put("purchaseTime", System.currentTimeMillis())
						.put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
					
					mOrders.put(order);
					orders.put(order);
				}
				else
				{
					responseCode = 1;
				}
			}
			else if("RESTORE_TRANSACTIONS".equals(method))
			{
				orders = mOrders;
			}
			else
			{
				responseCode = 5;
			}
			
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", responseCode);
			// Orders come back in this synchronous response; the real Market service answers a
			// purchase with a purchase intent and request id, and later broadcasts signed order
			// data with its signature.
			response.putString("inapp_signed_data", new JSONObject().put("orders", orders).toString());
			return response;
		}
		catch(JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
