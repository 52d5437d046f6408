/*
 * Checks the home screen's services through the running activity: the help dialog, store links for
 * more apps and reviews, the launch-count review prompt, the exit popup with its large ad, banner
 * and interstitial ads, and the FlurryAgent session. Each test opens the activity through
 * GameHost, taps home buttons found by id in the screen's buttonList, and reads dialogs and
 * started intents through Robolectric shadows. Store pages are checked as ACTION_VIEW intents
 * whose data string must match. The host is destroyed after each test that created one.
 */
package com.seltetix.touch.fill;

import static com.seltetix.touch.fill.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltetix.touch.fill.android.views.HelpScreenDialog;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.helper.AppStoreType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Home screen services: help, more apps, review, exit, ads and analytics, through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest
{
	private GameHost host;

	@After
	public void close()
	{
		// Skips teardown when a test failed before it created a host.
		if (host != null)
			host.controller.pause().stop().destroy();
	}

	@Test
	public void helpOpensClosesAndOpensAgain()
	{
		host = GameHost.home();
		Button help = homeButton(HomeScreen.HELP_ID);
		host.tap(help.position.x, help.position.y);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HelpScreenDialog);
		assertTrue(dialog.isShowing());
		// A second tap while the dialog is showing opens no other dialog.
		host.tap(help.position.x, help.position.y);
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// Closing through the dialog's own close view, then one frame, hides it; the next tap
		// builds a new dialog.
		dialog.findViewById(R.id.help_close).performClick();
		host.frame();
		assertFalse(dialog.isShowing());
		host.tap(help.position.x, help.position.y);
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void moreAppsOpensTheMakersStorePage()
	{
		host = GameHost.home();
		Button moreApps = homeButton(HomeScreen.MOREAPP_ID);
		host.tap(moreApps.position.x, moreApps.position.y);
		assertView("https://play.google.com/store/apps/developer?id=Seltetix");

		// Switching the static store flags changes the link built on the next tap.
		AppStoreType.GOOGLE = false;
		AppStoreType.AMAZON = true;
		try
		{
			host.tap(moreApps.position.x, moreApps.position.y);
			assertView("http://www.amazon.com/gp/mas/dl/android?p=com.seltetix.touch.fill&showAll=1");
		} finally
		{
			AppStoreType.GOOGLE = true;
			AppStoreType.AMAZON = false;
		}
	}

	@Test
	public void reviewFromHomeAndPromptOnEveryFourthLaunch()
	{
		TouchAndFillSharedPreferences prefs = new TouchAndFillSharedPreferences(RuntimeEnvironment.getApplication());
		// Seeds the launch counter at 2; opening the activity raises it to 3 without a prompt.
		prefs.setGameLaunched(2);
		host = GameHost.home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, prefs.getGameLaunched());
		Button review = homeButton(HomeScreen.REVIEW_ID);
		host.tap(review.position.x, review.position.y);
		assertView("https://play.google.com/store/apps/details?id=com.seltetix.touch.fill");

		// The next launch shows the prompt and resets the counter to 0.
		relaunch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(0, prefs.getGameLaunched());
		// Declining closes the prompt and leaves the review marked as not done.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.frame();
		assertFalse(prompt.isShowing());
		assertFalse(prefs.isReviewDone());
		// Four more checks bring the counter back to the point where a new prompt appears.
		for (int i = 0; i < 4; i++)
			host.screens().checkForReviewPopUp();
		assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting opens the store page and records the review as done.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.frame();
		assertView("https://play.google.com/store/apps/details?id=com.seltetix.touch.fill");
		assertTrue(prefs.isReviewDone());

		// Once the review is done, a launch from 3 shows no new prompt and leaves the counter at
		// 3.
		prefs.setGameLaunched(3);
		relaunch();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, prefs.getGameLaunched());
	}

	@Test
	public void backSlidesInTheExitPopupAndClosesTheAdFirst()
	{
		host = GameHost.home();
		final HomeScreen home = host.screens().homeScreen;
		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		int views = content.getChildCount();
		// The first back opens the exit popup, shows the large ad layout and adds one view to the
		// content frame.
		host.back();
		assertEquals(HomeScreen.EXIT_STATE, home.currentState);
		assertEquals(View.VISIBLE, host.screens().largeAdLayout.getVisibility());
		assertEquals(views + 1, content.getChildCount());
		// The second back removes only that added view; the popup stays up through 60 frames.
		host.back();
		assertEquals(views, content.getChildCount());
		assertFalse(host.runUntil(normal(home), 60));
		// The third back closes the popup and hides the large ad again.
		host.back();
		assertTrue(host.runUntil(normal(home), 200));
		assertEquals(View.GONE, host.screens().largeAdLayout.getVisibility());

		Object popup = field(home, "exitPopUp");
		host.back();
		// "no" closes the popup without finishing the activity; "yes", below, finishes it.
		tapWhenStill((Button) field(popup, "no"));
		assertTrue(host.runUntil(normal(home), 200));
		assertEquals(View.GONE, host.screens().largeAdLayout.getVisibility());
		assertFalse(host.activity.isFinishing());

		host.back();
		tapWhenStill((Button) field(popup, "yes"));
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void bannersAndInterstitialsChartboostFirst() throws Exception
	{
		host = GameHost.home();
		ScreenHandler s = host.screens();
		// Both banner containers hold an AdView, and the large one starts hidden.
		assertTrue(child((ViewGroup) field(s, "adLayout")) instanceof AdView);
		assertTrue(child(s.largeAdLayout) instanceof AdView);
		assertEquals(View.GONE, s.largeAdLayout.getVisibility());

		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		int views = content.getChildCount();
		Method winAd = GameScreen.class.getDeclaredMethod("displayInterstitialAd");
		winAd.setAccessible(true);
		// The first call adds a clickable view to the content frame instead of a dialog, and
		// clicking it removes that view.
		winAd.invoke(s.gameScreen);
		assertEquals(views + 1, content.getChildCount());
		assertNull(ShadowDialog.getLatestDialog());
		content.getChildAt(views).performClick();
		assertEquals(views, content.getChildCount());

		InterstitialAd admob = s.interstitialAd;
		assertTrue(admob.isLoaded());
		// The second call adds no view and shows the loaded InterstitialAd as a dialog.
		winAd.invoke(s.gameScreen);
		assertEquals(views, content.getChildCount());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Dismissing it leaves the screen handler holding a new, loaded InterstitialAd.
		ad.dismiss();
		host.frame();
		assertNotSame(admob, s.interstitialAd);
		assertTrue(s.interstitialAd.isLoaded());
	}

	@Test
	public void flurrySessionFollowsStartAndStop()
	{
		// Creating the host starts a FlurryAgent session; stopping the activity ends it, and
		// restarting opens it again.
		host = new GameHost();
		assertTrue(FlurryAgent.isSessionActive());
		host.controller.pause().stop();
		assertFalse(FlurryAgent.isSessionActive());
		host.controller.restart().resume();
		assertTrue(FlurryAgent.isSessionActive());
	}

	/**
	 * Destroys the current activity and opens a new one at home, which counts as another launch.
	 */
	private void relaunch()
	{
		host.controller.pause().stop().destroy();
		host = GameHost.home();
	}

	/**
	 * Reads the next activity started from the host's activity and checks that it is a view intent
	 * for url.
	 */
	private void assertView(String url)
	{
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/**
	 * Waits, with a limit of 200, for the popup button to stop animating, then taps its centre.
	 */
	private void tapWhenStill(final Button button)
	{
		assertTrue(host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !button.isAnimating();
			}
		}, 200));
		host.tap(button.position.x, button.position.y);
	}

	/**
	 * Condition for runUntil: the home screen is back in NORMAL_STATE.
	 */
	private Callable<Boolean> normal(final HomeScreen home)
	{
		return new Callable<Boolean>()
		{
			public Boolean call()
			{
				return home.currentState == HomeScreen.NORMAL_STATE;
			}
		};
	}

	/**
	 * The first AdView child of the group, or null.
	 */
	private View child(ViewGroup group)
	{
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof AdView)
				return group.getChildAt(i);
		return null;
	}

	/**
	 * Finds a home button by id in its buttonList, or null if no button has that id.
	 */
	@SuppressWarnings("unchecked")
	private Button homeButton(int id)
	{
		for (Button b : (List<Button>) field(host.screens().homeScreen, "buttonList"))
			if (b.getId() == id)
				return b;
		return null;
	}
}
