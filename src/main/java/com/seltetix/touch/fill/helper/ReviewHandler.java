/*
 * Opens this app's page in the store picked by AppStoreType so the user can rate it.
 */
package com.seltetix.touch.fill.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ReviewHandler {

	public static void startReview(Context context) {
		String packageName = context.getPackageName();
		String url;
		if (AppStoreType.SAMSUNG)
			url = "samsungapps://ProductDetail/" + packageName;
		else if (AppStoreType.AMAZON)
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
		else
			url = "https://play.google.com/store/apps/details?id=" + packageName;
		// Unlike MoreAppsHandler, this starts the activity on the caller's thread.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
