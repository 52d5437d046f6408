// Stand-in for the Chartboost Android SDK (not rebuilt): caching an interstitial always succeeds
// on this machine; a shown one is a plain "Ad" view over the activity, closed by a tap or by the
// back press that onBackPressed reports. Nothing is cached again after a show until asked.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final Set<String> cached = new HashSet<String>();
	private static Activity activity;
	private static View shownAd;

	public static void startWithAppId(Activity act, String appId, String appSignature) {
		activity = act;
	}

	public static void onCreate(Activity act) {
		activity = act;
	}

	public static void onResume(Activity act) {
		activity = act;
	}

	public static void onStop(Activity act) {
	}

	public static void onDestroy(Activity act) {
		activity = null;
		shownAd = null;
	}

	public static void cacheInterstitial(String location) {
		cached.add(location);
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!cached.remove(location))
			return;
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		shownAd = ad;
	}

	public static boolean onBackPressed() {
		if (shownAd == null)
			return false;
		close();
		return true;
	}

	private static void close() {
		((ViewGroup) shownAd.getParent()).removeView(shownAd);
		shownAd = null;
	}
}
