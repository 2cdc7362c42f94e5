/*
 * Stand-in for the cocos2d-x engine's GL view (org.cocos2dx.lib). No renderer runs here: it is a
 * plain view that keeps its text field and is told when the activity pauses and resumes.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Unlike the engine's GLSurfaceView, onPause and onResume below are empty: no render thread stops
 * or starts.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView
{
	private Cocos2dxEditText mTextField;
	
	//==============================================================================
	
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	//==============================================================================
	
	public void setTextField(Cocos2dxEditText textField)
	{
		mTextField = textField;
	}
	
	//==============================================================================
	
	public void onPause()
	{
	}
	
	//==============================================================================
	
	public void onResume()
	{
	}
}
