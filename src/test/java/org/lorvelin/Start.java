package org.lorvelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, as Android would make it: Robolectric, the host here, answers the billing bind with the
 * billing stand-in, creates birdsrescue and takes it through start-up. The log goes to standard
 * output, then the content view tree. Run by the README's start command; surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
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
	public void start()
	{
		ShadowLog.stream = System.out;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), new MarketBillingService());
		
		birdsrescue activity = Robolectric.buildActivity(birdsrescue.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		
		System.out.println("Content view:");
		print(activity.findViewById(android.R.id.content), "");
	}
	
	//==============================================================================
	
	private static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
