/*
 * Wraps the Chartboost SDK for one activity. The constructor starts it and pre-caches a default
 * interstitial, and the activity must forward its onResume, onStop and onDestroy here.
 */
package com.seltetix.touch.fill.helper;

import android.app.Activity;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.seltetix.touch.fill.R;

public class ChartBoostHandler {

	public ChartBoostHandler(Activity activity) {
		Chartboost.startWithAppId(activity, activity.getString(R.string.chartboost_app_id),
				activity.getString(R.string.chartboost_app_signature));
		Chartboost.onCreate(activity);
		Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
	}

	public void onResume(Activity activity) {
		Chartboost.onResume(activity);
	}

	public void onStop(Activity activity) {
		Chartboost.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		Chartboost.onDestroy(activity);
	}

	/**
	 * Shows the interstitial only if one is cached; otherwise it asks for one for next time and
	 * returns false so the caller can go on without an ad.
	 */
	public boolean displayAd() {
		if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
			Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
			return true;
		}
		Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
		return false;
	}

	public boolean isAdVisbileonBackPress() {
		// True when Chartboost handled the back press, such as closing a visible ad, so the
		// activity should not act on it.
		return Chartboost.onBackPressed();
	}
}
