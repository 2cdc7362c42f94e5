/*
 * Stand-in for the cocos2d-x renderer (org.cocos2dx.lib). BuyItem and PurchaseFailed hand the item
 * to the native game, which is not rebuilt: here they log it, so a run sees it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer
{
	private static final String TAG = "Cocos2dxRenderer";
	
	//==============================================================================
	
	public static void BuyItem(String itemId)
	{
		Log.i(TAG, "BuyItem " + itemId);
	}
	
	//==============================================================================
	
	public static void PurchaseFailed(String itemId)
	{
		Log.i(TAG, "PurchaseFailed " + itemId);
	}
}
