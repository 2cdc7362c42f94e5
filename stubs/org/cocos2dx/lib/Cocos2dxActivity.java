/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib). The engine is not rebuilt here:
 * this keeps only what the game's activity calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
	private String mPackageName;
	
	//==============================================================================
	
	protected void setPackageName(String packageName)
	{
		mPackageName = packageName;
	}
}
