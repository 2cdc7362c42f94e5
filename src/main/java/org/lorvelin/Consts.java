/*
 * Holds the constants the billing client shares: response codes and purchase states, both decoded
 * from integers by their ordinal, plus the bind action, the store package and the Bundle keys of
 * requests and replies.
 */
package org.lorvelin;

/**
 * The in-app billing client's constants: the billing service's response codes and order states, and
 * the names it is bound and asked by.
 */
public class Consts
{
	/**
	 * The order is the decoding: each constant's ordinal equals the service's integer code, so
	 * reordering changes what each code means.
	 */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;
		
		// The service answers with the ordinal. A code it adds later reads as RESULT_ERROR.
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = values();
			
			// For example, 2 gives RESULT_SERVICE_UNAVAILABLE, while 7 or -1 gives RESULT_ERROR.
			return (index >= 0 && index < values.length) ? values[index] : RESULT_ERROR;
		}
	}
	
	//==============================================================================
	
	public enum PurchaseState
	{
		/**
		 * The order matters because BillingService indexes values() with the integer state from
		 * each order.
		 */
		PURCHASED,
		CANCELED,
		REFUNDED
	}
	
	//==============================================================================
	
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";
	
	/**
	 * GameTestBase's billing double reads the literal "BILLING_REQUEST", so a change here must be
	 * matched there.
	 */
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
}
