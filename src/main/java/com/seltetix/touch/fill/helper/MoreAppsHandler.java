/*
 * Opens the developer's page in the store picked by AppStoreType.
 */
package com.seltetix.touch.fill.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MoreAppsHandler {

	private static final String DEVELOPER = "Seltetix";

	/**
	 * The context must be an Activity for the cast; the intent is posted to the UI thread, so this
	 * can be called from another thread.
	 */
	public static void linkToMoreApps(final Context context) {
		final String url;
		// When both flags are set, Samsung wins over Amazon.
		if (AppStoreType.SAMSUNG)
			url = "samsungapps://SellerDetail/" + DEVELOPER;
		else if (AppStoreType.AMAZON)
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName() + "&showAll=1";
		else
			url = "https://play.google.com/store/apps/developer?id=" + DEVELOPER;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
