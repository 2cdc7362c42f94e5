/*
 * Calls the GREE entry points of birdsrescue and checks, by exact log messages and the started
 * intent, which of GREE, its leaderboard and achievement APIs, and Kiip each call reached.
 */
package org.lorvelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import net.gree.asdk.api.ui.Dashboard;

import org.junit.Test;

/**
 * GREE sign-in and sign-out, scores, achievements and the dashboard.
 */
public class GreeTest extends GameTestBase
{
	@Test
	public void signInAtStartAndSignOutReachTheirResults()
	{
		// The sign-in ran during the @Before start; the second expected message has two spaces and
		// must match exactly.
		assertEquals(1, count("GREE", "authorize: success"));
		assertEquals(1, count("GREE", "authorize:  userupdate"));
		
		birdsrescue.sendLogOutGree();
		idle();
		
		assertEquals(1, count("GREE", "logout: success"));
	}
	
	//==============================================================================
	
	@Test
	public void scoreReachesItsLeaderboardAndKiip()
	{
		// A mapped key reaches GREE under its mapped id; both scores reach Kiip whether or not
		// they are mapped.
		birdsrescue.sendPostScore("lorvelin.savethebirds.theforest", 1200);
		birdsrescue.sendPostScore("unmapped", 7);
		idle();
		
		assertEquals(1, count("GreeLeaderboard", "createScore 1156017 1200"));
		assertEquals(1, count("Kiip", "saveLeaderboard lorvelin.savethebirds.theforest 1200"));
		// An unmapped key logs an error on GREE but is still sent to Kiip.
		assertEquals(1, count("GREE", "postScore error: No mapped id"));
		assertEquals(1, count("Kiip", "saveLeaderboard unmapped 7"));
	}
	
	//==============================================================================
	
	@Test
	public void achievementUnlocksOnGreeOrReachesKiip()
	{
		birdsrescue.sendPostAchievement("lorvelin.savethebirds.bullseye", false);
		birdsrescue.sendPostAchievement("lorvelin.savethebirds.forestcompleted", false);
		birdsrescue.sendPostAchievement("unmapped", false);
		// With the flag true, the achievement goes to Kiip; the test also checks that one GREE
		// unlock does not occur.
		birdsrescue.sendPostAchievement("lorvelin.savethebirds.owlhitter", true);
		idle();
		
		assertEquals(1, count("GreeAchievement", "unlock 1644092"));
		assertEquals(1, count("GreeAchievement", "unlock 1643992"));
		assertEquals(1, count("GREE", "postAchievement error: No mapped id"));
		assertEquals(1, count("Kiip", "unlockAchievement lorvelin.savethebirds.owlhitter"));
		assertEquals(0, count("GreeAchievement", "unlock 1644202"));
	}
	
	//==============================================================================
	
	@Test
	public void dashboardOpens()
	{
		birdsrescue.sendOpenDashboard();
		idle();
		
		// The dashboard opens by starting an activity with GREE's launch action.
		assertEquals(Dashboard.ACTION_LAUNCH, shadowOf(mActivity).getNextStartedActivity().getAction());
	}
}
