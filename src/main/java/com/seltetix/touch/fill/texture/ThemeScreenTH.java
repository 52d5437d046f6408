/*
 * Builds the theme screen's texture regions from one sprite sheet: initTexture loads
 * themescreen.png into THEMESCREEN_TEXTURE, initTextureInfo records a pixel rectangle for each ID,
 * and initTextureRegion turns every recorded rectangle into a TextureRegion of that texture. Both
 * maps are static and keyed by the ID constants, so initTexture and initTextureInfo must run
 * before initTextureRegion, and getTI and getTR return null until then. initTextureRegion also
 * writes PMpr's static fields, which other handlers write too.
 */
package com.seltetix.touch.fill.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.ThemeScreen;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for Theme screen and its unlock popup
 * 
 */
public class ThemeScreenTH {

	/**
	 * Null until initTexture runs; initTextureRegion reads its bitmap, so it fails if called
	 * first.
	 */
	public static Texture THEMESCREEN_TEXTURE;

	/**
	 * Map keys 1 to 19, each put once in initTextureInfo; getTI and getTR return null for any
	 * other number.
	 */
	public static final int ID_BALL_BACKGROUND = 1;
	public static final int ID_LOCKED_ACTIVE = 2;
	public static final int ID_MIX_BACKGROUND = 3;
	public static final int ID_LOCKED_INACTIVE = 4;
	public static final int ID_HEADING = 5;
	public static final int ID_PLAY_ACTIVE = 6;
	public static final int ID_PLAY_INACTIVE = 7;
	public static final int ID_BOX_BACKGROUND = 8;
	public static final int ID_SELECT_SPEED = 9;
	public static final int ID_BAR = 10;
	public static final int ID_SLIDER = 11;
	public static final int ID_ARE_YOU_SURE = 12;
	public static final int ID_NOT_SUFFICIENT_COINS = 13;
	public static final int ID_OK_ACTIVE = 14;
	public static final int ID_OK_INACTIVE = 15;
	public static final int ID_CANCEL_ACTIVE = 16;
	public static final int ID_CANCEL_INACTIVE = 17;
	public static final int ID_UNLOCK_BACKGROUND = 18;
	public static final int ID_COINS = 19;

	/**
	 * LinkedHashMap keeps insertion order, so regions are built in the order initTextureInfo put
	 * the IDs; a second put of an ID replaces its entry rather than adding one.
	 */
	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	/**
	 * Source rectangles are given in pixels of a ThemeScreen.BITMAP_WIDTH x BITMAP_HEIGHT image.
	 */
	public static void initTextureInfo() {
		textureInfoList.put(ID_BALL_BACKGROUND, new TextureInfo(0, 0, 400, 220));
		textureInfoList.put(ID_LOCKED_ACTIVE, new TextureInfo(720, 200, 300, 100));
		textureInfoList.put(ID_MIX_BACKGROUND, new TextureInfo(0, 460, 400, 220));
		textureInfoList.put(ID_LOCKED_INACTIVE, new TextureInfo(410, 200, 300, 100));
		textureInfoList.put(ID_HEADING, new TextureInfo(410, 0, 500, 100));
		textureInfoList.put(ID_PLAY_ACTIVE, new TextureInfo(580, 310, 160, 120));
		textureInfoList.put(ID_PLAY_INACTIVE, new TextureInfo(410, 310, 160, 120));
		textureInfoList.put(ID_BOX_BACKGROUND, new TextureInfo(0, 230, 400, 220));
		textureInfoList.put(ID_SELECT_SPEED, new TextureInfo(410, 110, 400, 80));
		textureInfoList.put(ID_BAR, new TextureInfo(410, 440, 400, 24));
		textureInfoList.put(ID_SLIDER, new TextureInfo(830, 310, 40, 80));
		textureInfoList.put(ID_ARE_YOU_SURE, new TextureInfo(410, 470, 385, 100));
		textureInfoList.put(ID_NOT_SUFFICIENT_COINS, new TextureInfo(410, 580, 450, 100));
		// The OK and cancel buttons are 128 by 128 cells 12 pixels apart: inactive OK spans x 490
		// to 618, active OK 630 to 758, inactive cancel 770 to 898, and active cancel sits below
		// at y 830.
		textureInfoList.put(ID_OK_ACTIVE, new TextureInfo(630, 690, 128, 128));
		textureInfoList.put(ID_OK_INACTIVE, new TextureInfo(490, 690, 128, 128));
		textureInfoList.put(ID_CANCEL_ACTIVE, new TextureInfo(490, 830, 128, 128));
		textureInfoList.put(ID_CANCEL_INACTIVE, new TextureInfo(770, 690, 128, 128));
		textureInfoList.put(ID_UNLOCK_BACKGROUND, new TextureInfo(0, 690, 480, 300));
		textureInfoList.put(ID_COINS, new TextureInfo(750, 310, 64, 64));
	}

	/**
	 * Requires initTexture and initTextureInfo first.
	 */
	public static void initTextureRegion() {
		// PMpr keeps these values in static fields shared with other handlers, so they are set
		// here, just before the getXW and getYH calls, and only describe this sheet until another
		// handler sets them again.
		PMpr.bitmap = THEMESCREEN_TEXTURE.bitmap;
		PMpr.originalWidth = ThemeScreen.BITMAP_WIDTH;
		PMpr.originalHeight = ThemeScreen.BITMAP_HEIGHT;

		Set<Integer> key = textureInfoList.keySet();
		Iterator<Integer> iterator = key.iterator();

		Integer id;
		while (iterator.hasNext()) {
			id = iterator.next();
			TextureInfo ti = textureInfoList.get(id);
			if (ti == null) {
				Log.e("Texture Info null", "nullllllllll " + id);
			}
			// x and width go through getXW, y and height through getYH, so ID_COINS (750, 310, 64,
			// 64) is passed as getXW(750), getYH(310), getXW(64), getYH(64).
			TextureRegion tr = new TextureRegion(THEMESCREEN_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}

	public static void initTexture(GLGame game) {
		// Loaded at TextureHandler's BITMAP_WIDTH by BITMAP_HEIGHT in ARGB_8888, while
		// initTextureRegion takes ThemeScreen's BITMAP constants as the original size.
		Bitmap themescreen_bitmap = Helper.load("themescreen.png", game,
				TextureHandler.BITMAP_WIDTH, TextureHandler.BITMAP_HEIGHT,
				Bitmap.Config.ARGB_8888);
		THEMESCREEN_TEXTURE = new Texture(game, themescreen_bitmap);
	}

	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}

}
