/*
 * Runs GameTestBase's start-up once as a single JUnit test and prints the resulting view tree.
 * main runs this class through JUnitCore, prints the stack trace of each failure and exits with 0
 * on success or 1 otherwise. The test prints the content view and every descendant, depth-first.
 */
package org.lorvelin;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start, as Android would make it: Robolectric, the host here, answers the billing bind with the
 * billing stand-in, creates birdsrescue and takes it through start-up (GameTestBase). The log goes
 * to standard output, then the content view tree. Run by the README's start command; surefire leaves
 * it out.
 */
public class Start extends GameTestBase
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Start.class);
		
		for(Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
	
	//==============================================================================
	
	@Test
	public void printContentView()
	{
		System.out.println("Content view:");
		print(mActivity.findViewById(android.R.id.content), "");
	}
	
	//==============================================================================
	
	private static void print(View view, String indent)
	{
		// Each view shows its class name and its width and height in pixels, indented two spaces
		// deeper per level.
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
