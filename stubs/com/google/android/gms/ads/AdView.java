// Stand-in for the Google Play Services ads SDK (not rebuilt): a banner is a plain coloured
// placeholder of its ad size that reads "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		int width = size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size.getWidth() * density);
		int height = size.getHeight() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (size.getHeight() * density);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
