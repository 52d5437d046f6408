package com.seltetix.app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.seltetix.promo.helper.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import promo.server.PromoServer;

// Job 18: the promotion list comes from the stand-in server; app 1 (this app) is installed and app 2
// was shown before, so app 3 is promoted; its click opens its download page, the cross closes the dialog.
@RunWith(RobolectricTestRunner.class)
public class PromotionTest
{
	private PromoServer server = new PromoServer();

	@Before
	public void setUp() throws Exception
	{
		server.start();
		System.setProperty("promo.url", server.getAddress() + "/AppPromotion/PromoServlet");
		System.setProperty("promo.click.url", server.getAddress() + "/AppPromotion/ClickServlet");
	}

	@After
	public void tearDown()
	{
		PromotionHandler.getInstance().destroy();
		server.stop();
	}

	@Test
	public void promotesAnAppNeitherInstalledNorShown() throws Exception
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		StorageHelper.writeDataToFile("2");
		PromotionHandler handler = PromotionHandler.getInstance();
		handler.init(activity, 1, 480, 800);
		for (int i = 0; i < 500 && !handler.isPromotionReady(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(handler.isPromotionReady());
		assertEquals(3, handler.downloadAppId);
		assertEquals(400, handler.getPromoBitmap().getWidth());

		handler.showPromotionDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.crossImgView).performClick();
		assertFalse(dialog.isShowing());

		handler.showPromotionDialog(activity);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clickLayout).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.promo.third", intent.getDataString());
		assertTrue(handler.getPrefIDString().contains("3"));
		for (int i = 0; i < 250 && server.clicks.get() == 0; i++)
			Thread.sleep(20);
		assertEquals(1, server.clicks.get());
	}
}
