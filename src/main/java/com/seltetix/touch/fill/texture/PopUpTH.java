/*
 * Loads popup.png into POPUP_TEXTURE and cuts the pause popup's regions from it. LosePopUpTH cuts
 * its regions from the same texture, so initTexture must run before either class's
 * initTextureRegion. Rectangles are given against a 1024x1024 sheet and scaled through PMpr to the
 * loaded bitmap, which is made at TextureHandler.BITMAP_WIDTH x BITMAP_HEIGHT.
 */
package com.seltetix.touch.fill.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for the pause popup; the exit, win and lose
 * popups cut their regions from the same POPUP_TEXTURE
 * 
 */
public class PopUpTH {

	/**
	 * Shared with LosePopUpTH; null until initTexture runs.
	 */
	public static Texture POPUP_TEXTURE;

	/**
	 * These ids only key this class's maps. LosePopUpTH reuses the numbers for other regions; 3 is
	 * play here but retry there, and only the two home ids match.
	 */
	public static final int ID_HOME_ACTIVE = 1;
	public static final int ID_HOME_INACTIVE = 2;
	public static final int ID_PLAY_INACTIVE = 3;
	public static final int ID_PLAY_ACTIVE = 4;
	public static final int ID_BACKGROUND = 5;
	public static final int ID_PAUSED = 6;
	public static final int ID_COINS = 7;

	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	/**
	 * Source rectangles are given in pixels of a 1024x1024 image; initTextureRegion scales them to
	 * the loaded bitmap.
	 */
	public static void initTextureInfo() {
		// The two home rectangles are identical to LosePopUpTH's, so both popups show the same
		// home button.
		textureInfoList.put(ID_HOME_ACTIVE, new TextureInfo(128, 0, 128, 128));
		textureInfoList.put(ID_HOME_INACTIVE, new TextureInfo(0, 0, 128, 128));
		textureInfoList.put(ID_PLAY_INACTIVE, new TextureInfo(256, 0, 128, 128));
		textureInfoList.put(ID_PLAY_ACTIVE, new TextureInfo(384, 0, 128, 128));
		// The lose popup's background has the same size, placed at x 350 instead of 0.
		textureInfoList.put(ID_BACKGROUND, new TextureInfo(0, 288, 340, 200));
		textureInfoList.put(ID_PAUSED, new TextureInfo(0, 612, 272, 68));
		textureInfoList.put(ID_COINS, new TextureInfo(256, 140, 64, 64));
	}

	/**
	 * Requires initTexture and initTextureInfo first.
	 */
	public static void initTextureRegion() {
		// PMpr is overwritten, so this sets it again even though LosePopUpTH uses the same
		// texture.
		PMpr.bitmap = POPUP_TEXTURE.bitmap;
		// With a loaded width of 512, the play-inactive rectangle at x 256 maps to 128 and its 128
		// width to 64.
		PMpr.originalWidth = 1024;
		PMpr.originalHeight = 1024;

		Set<Integer> key = textureInfoList.keySet();
		Iterator<Integer> iterator = key.iterator();

		Integer id;
		while (iterator.hasNext()) {
			id = iterator.next();
			TextureInfo ti = textureInfoList.get(id);
			if (ti == null) {
				Log.e("Texture Info null", "nullllllllll " + id);
			}
			TextureRegion tr = new TextureRegion(POPUP_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}

	public static void initTexture(GLGame game) {
		// The load size comes from TextureHandler, while the 1024 reference above stays fixed, so
		// PMpr adapts the rectangles to any load size.
		Bitmap popup_bitmap = Helper.load("popup.png", game,
				TextureHandler.BITMAP_WIDTH, TextureHandler.BITMAP_HEIGHT,
				Bitmap.Config.ARGB_8888);
		POPUP_TEXTURE = new Texture(game, popup_bitmap);
	}

	/**
	 * Returns null for an id that initTextureInfo did not add.
	 */
	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}

}
