/*
 * Loads the digit sheet into ALPHABETS_TEXTURE and cuts ten regions from it, keyed by digit value
 * so Helper.getNumberWhiteList can index them by value. The calls must run in this order:
 * initTexture, initTextureInfo, then initTextureRegion. Rectangles are given against the
 * GameScreen ALPHA_BITMAP size and scaled through PMpr to the loaded bitmap. The maps are static,
 * so every screen shares one set of regions.
 */
package com.seltetix.touch.fill.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.GameScreen;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for the white digits; each id is the value of
 * its digit
 * 
 */
public class NumberTH {

	/**
	 * Null until initTexture runs.
	 */
	public static Texture ALPHABETS_TEXTURE;

	/**
	 * The ids must stay consecutive from 0 to 9, because getNumberWhiteList loops from ID_ZERO to
	 * ID_NINE and uses the list index as the digit.
	 */
	public static final int ID_ZERO = 0;
	public static final int ID_ONE = 1;
	public static final int ID_TWO = 2;
	public static final int ID_THREE = 3;
	public static final int ID_FOUR = 4;
	public static final int ID_FIVE = 5;
	public static final int ID_SIX = 6;
	public static final int ID_SEVEN = 7;
	public static final int ID_EIGHT = 8;
	public static final int ID_NINE = 9;

	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	/**
	 * All digits share one size, so any digit's ratio sizes a digit string.
	 */
	public static void initTextureInfo() {
		// Two rows of five: positions step 50 across and 60 down while the size stays 46x58, so
		// digit d sits at (50*(d%5), 60*(d/5)); for example, 7 is at (100, 60).
		textureInfoList.put(ID_ZERO, new TextureInfo(0, 0, 46, 58));
		textureInfoList.put(ID_ONE, new TextureInfo(50, 0, 46, 58));
		textureInfoList.put(ID_TWO, new TextureInfo(100, 0, 46, 58));
		textureInfoList.put(ID_THREE, new TextureInfo(150, 0, 46, 58));
		textureInfoList.put(ID_FOUR, new TextureInfo(200, 0, 46, 58));
		textureInfoList.put(ID_FIVE, new TextureInfo(0, 60, 46, 58));
		textureInfoList.put(ID_SIX, new TextureInfo(50, 60, 46, 58));
		textureInfoList.put(ID_SEVEN, new TextureInfo(100, 60, 46, 58));
		textureInfoList.put(ID_EIGHT, new TextureInfo(150, 60, 46, 58));
		textureInfoList.put(ID_NINE, new TextureInfo(200, 60, 46, 58));
	}

	/**
	 * Requires initTexture and initTextureInfo first.
	 */
	public static void initTextureRegion() {
		// PMpr is overwritten here, so regions of other sheets must be built with their own
		// values.
		PMpr.bitmap = ALPHABETS_TEXTURE.bitmap;
		// When the bitmap has the ALPHA_BITMAP size that initTexture scales it to, getXW and getYH
		// return the coordinates unchanged.
		PMpr.originalWidth = GameScreen.ALPHA_BITMAP_WIDTH;
		PMpr.originalHeight = GameScreen.ALPHA_BITMAP_HEIGHT;

		Set<Integer> key = textureInfoList.keySet();
		Iterator<Integer> iterator = key.iterator();

		Integer id;
		while (iterator.hasNext()) {
			id = iterator.next();
			TextureInfo ti = textureInfoList.get(id);
			if (ti == null) {
				Log.e("Texture Info null", "nullllllllll " + id);
			}
			// Region coordinates are in the loaded bitmap's pixels, after PMpr scaling.
			TextureRegion tr = new TextureRegion(ALPHABETS_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}

	public static void initTexture(GLGame game) {
		// Helper.load throws a RuntimeException if the asset cannot be opened; ARGB_8888 keeps the
		// digits' alpha.
		Bitmap alphabets_bitmap = Helper.load("alphabets.png", game,
				GameScreen.ALPHA_BITMAP_WIDTH, GameScreen.ALPHA_BITMAP_HEIGHT,
				Bitmap.Config.ARGB_8888);
		ALPHABETS_TEXTURE = new Texture(game, alphabets_bitmap);
	}

	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	/**
	 * Returns null before initTextureRegion or for an id outside 0 to 9.
	 */
	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}

}
