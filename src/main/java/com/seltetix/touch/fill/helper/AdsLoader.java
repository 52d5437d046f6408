/*
 * Adds a smart banner or a medium rectangle AdMob view to a layout and starts loading it, taking
 * the ad unit id from string resources.
 */
package com.seltetix.touch.fill.helper;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltetix.touch.fill.R;

public class AdsLoader {

	public static void loadSmallAd(Activity activity, RelativeLayout layout) {
		loadAd(activity, layout, AdSize.SMART_BANNER, R.string.banner_ad_id);
	}

	public static void loadLargeAd(Activity activity, RelativeLayout layout) {
		loadAd(activity, layout, AdSize.MEDIUM_RECTANGLE, R.string.large_ad_id);
	}

	private static void loadAd(Activity activity, RelativeLayout layout, AdSize size, int adUnitId) {
		AdView adView = new AdView(activity);
		adView.setAdSize(size);
		adView.setAdUnitId(activity.getString(adUnitId));
		// Added without layout params, so it gets wrap-content size at the layout's top left.
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
