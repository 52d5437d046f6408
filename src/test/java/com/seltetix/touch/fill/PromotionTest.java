/*
 * Robolectric tests of the app-promotion flow: each starts a GameHost on the home screen and waits
 * for PromotionHandler to be ready. It then checks the app id the handler chose, the
 * PromotionDialog it shows and the click count that GameHost.promoServer keeps. Setup and teardown
 * both destroy the handler singleton, and setup also empties StorageHelper's file. restart()
 * chains end() and start(), so a test can see how a click or an installed package changes the next
 * choice.
 */
package com.seltetix.touch.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;

import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.promo.dialog.PromotionDialog;
import com.seltetix.promo.helper.StorageHelper;
import com.seltetix.touch.fill.ds.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Job 18 through MainActivity against the promotion server stand-in, whose list holds app 1 (this
 * app, so installed), app 2 and app 3.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
	private GameHost host;
	private PromotionHandler promo;
	/**
	 * Reads the promo field, so it only works once start() or the test has assigned it.
	 */
	private final Callable<Boolean> ready = new Callable<Boolean>()
	{
		public Boolean call()
		{
			return promo.isPromotionReady();
		}
	};

	@Before
	public void clear()
	{
		PromotionHandler.getInstance().destroy();
		StorageHelper.writeDataToFile("");
	}

	@After
	public void end()
	{
		host.controller.pause().stop().destroy();
		PromotionHandler.getInstance().destroy();
	}

	private void start()
	{
		host = GameHost.home();
		promo = PromotionHandler.getInstance();
		assertTrue(host.runUntil(ready, 600));
	}

	private void restart()
	{
		end();
		start();
	}

	@Test
	public void promotesAnAppOnReturningHomeFromAPopup()
	{
		start();
		assertEquals(2, promo.downloadAppId);
		// The chosen banner is checked by colour: its top-left pixel must have more green than red
		// or blue.
		int pixel = promo.getPromoBitmap().getPixel(0, 0);
		assertTrue(Color.green(pixel) > Color.red(pixel) && Color.green(pixel) > Color.blue(pixel));

		ScreenHandler s = host.play("ballPlay").screens();
		assertEquals(ScreenHandler.GAME_SCREEN, s.getCurrentScreen());
		host.back();
		final Button home = (Button) GameHost.field(GameHost.field(s.gameScreen, "playPausePopUp"), "home");
		// Waits for the home button to stop animating, for at most 100 steps; the outcome is not
		// asserted.
		host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !home.isAnimating();
			}
		}, 100);
		host.tap(home);
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PromotionDialog && dialog.isShowing());

		int clicks = GameHost.promoServer.clicks.get();
		dialog.findViewById(com.seltetix.app.promo.R.id.clickLayout).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.example.promo.second",
				shadowOf(host.activity).getNextStartedActivity().getDataString());
		// The click reaches the server only after some frames, so up to 100 frames are run until
		// the count moves.
		for (int i = 0; i < 100 && GameHost.promoServer.clicks.get() == clicks; i++)
			host.frame();
		assertEquals(clicks + 1, GameHost.promoServer.clicks.get());

		// After that click, a fresh start picks app 3 instead of app 2.
		restart();
		assertEquals(3, promo.downloadAppId);
	}

	@Test
	public void choiceRules()
	{
		// Seeded with 1@2@3, both the stored string and the handler's pref id read 1 after start.
		StorageHelper.writeDataToFile("1@2@3");
		start();
		assertEquals(2, promo.downloadAppId);
		assertEquals("1", promo.getPrefIDString());
		assertEquals("1", StorageHelper.getFileIdStr());

		PackageInfo second = new PackageInfo();
		second.packageName = "com.example.promo.second";
		// Once app 2's package is installed, the next start skips it and picks app 3.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(second);
		restart();
		assertEquals(3, promo.downloadAppId);

		String url = System.getProperty("promo.url");
		// The host starts while promo.url names a missing path, and the URL is restored at once,
		// so readiness comes later rather than at start; app 3 is still chosen.
		System.setProperty("promo.url", url.replace("PromoServlet", "Missing"));
		end();
		host = GameHost.home();
		System.setProperty("promo.url", url);
		promo = PromotionHandler.getInstance();
		assertFalse(promo.isPromotionReady());
		assertTrue(host.runUntil(ready, 600));
		assertEquals(3, promo.downloadAppId);

		int clicks = GameHost.promoServer.clicks.get();
		host.screens().checkForAppPromotion();
		host.frame();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Closing the dialog with the cross opens no store page and sends no click.
		dialog.findViewById(com.seltetix.app.promo.R.id.crossImgView).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertEquals(clicks, GameHost.promoServer.clicks.get());
	}
}
