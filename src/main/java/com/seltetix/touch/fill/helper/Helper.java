package com.seltetix.touch.fill.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.v2.bros.game.gl.framework.impl.GLGraphics;
import com.seltetix.touch.fill.BuildConfig;
import com.seltetix.touch.fill.texture.NumberTH;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Helper {

	/**
	 * ratio is width / height of the image.
	 */
	public static float getHeight(float width, float ratio) {
		return width / ratio;
	}

	public static float getWidth(float height, float ratio) {
		return height * ratio;
	}

	public static float convertDpToPx(float dp, GLGame game) {
		return dp * game.getResources().getDisplayMetrics().density;
	}

	/**
	 * World units are square, so one screen pixel is worldWidth / screen width units both ways.
	 */
	public static float convertPxToWorld(float px, GLGraphics glGraphics, float worldWidth) {
		return px * worldWidth / glGraphics.getWidth();
	}

	public static float convertWorldToPixcel(float world, GLGraphics glGraphics, float worldWidth) {
		return world * glGraphics.getWidth() / worldWidth;
	}

	/**
	 * The world height that shows as many pixels as width does, so the sprite is square on screen.
	 */
	public static float getHeightRatio(float worldWidth, float worldHeight, GLGraphics glGraphics, float width) {
		return convertWorldToPixcel(width, glGraphics, worldWidth) * worldHeight / glGraphics.getHeight();
	}

	/**
	 * The white digits 0 to 9, indexed by their value.
	 */
	public static ArrayList<TextureRegion> getNumberWhiteList() {
		ArrayList<TextureRegion> list = new ArrayList<TextureRegion>();
		for (int id = NumberTH.ID_ZERO; id <= NumberTH.ID_NINE; id++)
			list.add(NumberTH.getTR(id));
		return list;
	}

	public static void log(String tag, String message) {
		if (BuildConfig.DEBUG)
			Log.d(tag, message);
	}

	/**
	 * Decodes the asset and scales it to width x height, the size its texture is made at.
	 */
	public static Bitmap load(String assetName, GLGame game, int width, int height, Bitmap.Config config) {
		InputStream in = null;
		try {
			in = game.getAssets().open(assetName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap)
				bitmap.recycle();
			return scaled;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '" + assetName + "'", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
