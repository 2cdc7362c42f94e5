/*
 * Drives Appirater through repeated activity starts and a moved clock, then reads the dialog
 * Robolectric last showed.
 */
package org.lorvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The rating prompt counts launches and asks once its rule is met.
 */
public class AppiraterTest extends GameTestBase
{
	@Test
	public void promptShowsOnceLaunchesAndDaysAreMetAndRateEndsIt()
	{
		// The @Before start was launch 1; this loop makes launches 2 through 7. The count rule is
		// now met, but no day has passed, so no dialog appears.
		for(int launch = 2; launch <= 7; launch++)
			start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		
		// Three days later, the eighth start meets both rules.
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		
		// Rating sets the opt-out and starts the store intent; idle() lets any posted work run
		// first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=org.lorvelin", shadowOf(mActivity).getNextStartedActivity().getDataString());
		
		start();
		// The opt-out holds: another launch shows no new dialog, so the latest one is still the
		// first.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
