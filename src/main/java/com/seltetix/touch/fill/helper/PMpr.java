package com.seltetix.touch.fill.helper;

import android.graphics.Bitmap;

/**
 * Scales a rectangle given in pixels of the original sheet (originalWidth x originalHeight) to
 * the bitmap that was loaded.
 */
public class PMpr {

	public static Bitmap bitmap;
	public static int originalWidth;
	public static int originalHeight;

	public static float getXW(float x) {
		return x * bitmap.getWidth() / originalWidth;
	}

	public static float getYH(float y) {
		return y * bitmap.getHeight() / originalHeight;
	}

}
