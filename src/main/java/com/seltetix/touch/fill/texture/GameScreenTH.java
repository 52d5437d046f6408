/*
 * Maps each sprite on the game-screen sheet to a pixel rectangle and then to a TextureRegion on
 * one texture loaded from gamescreen.png. The sprites are smiley and angry balls and boxes in
 * seven colours, plus the boundary, bars, heart, coins, flag and title. Run initTexture, then
 * initTextureInfo, then initTextureRegion, because the last one reads both the texture's bitmap
 * and the rectangle map. Afterwards getTR and getTI look entries up by the ID_ constants.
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
 * @category This class is used to create texture for Game screen
 * 
 */
public class GameScreenTH {

	/**
	 * Stays null until initTexture runs, and initTextureRegion dereferences it.
	 */
	public static Texture GAMESCREEN_TEXTURE;

	// Color Balls
	public static final int ID_BALL_SMILEY_GREEN = 1;
	public static final int ID_BALL_SMILEY_BLUE = 2;
	public static final int ID_BALL_SMILEY_PINK = 3;
	public static final int ID_BALL_SMILEY_ORANGE = 4;
	public static final int ID_BALL_SMILEY_PURPLE = 5;
	public static final int ID_BALL_SMILEY_YELLOW = 6;
	public static final int ID_BALL_SMILEY_RED = 7;

	// Color BOX
	public static final int ID_BOX_SMILEY_GREEN = 8;
	public static final int ID_BOX_SMILEY_BLUE = 9;
	public static final int ID_BOX_SMILEY_PINK = 10;
	public static final int ID_BOX_SMILEY_ORANGE = 11;
	public static final int ID_BOX_SMILEY_PURPLE = 12;
	public static final int ID_BOX_SMILEY_YELLOW = 13;
	public static final int ID_BOX_SMILEY_RED = 14;
	
	// Angry Ball
	public static final int ID_BALL_ANGRY_GREEN = 15;
	public static final int ID_BALL_ANGRY_BLUE = 16;
	public static final int ID_BALL_ANGRY_PINK = 17;
	public static final int ID_BALL_ANGRY_ORANGE = 18;
	public static final int ID_BALL_ANGRY_PURPLE = 19;
	public static final int ID_BALL_ANGRY_YELLOW = 20;
	public static final int ID_BALL_ANGRY_RED = 21;
	
	// Angry Box
	public static final int ID_BOX_ANGRY_GREEN = 22;
	public static final int ID_BOX_ANGRY_BLUE = 23;
	public static final int ID_BOX_ANGRY_ORANGE = 25;
	/**
	 * Ids only need to be distinct within this class, because each TH class keeps its own maps.
	 * This one is 124, so 24 is never used as a key.
	 */
	public static final int ID_BOX_ANGRY_PINK = 124;
	public static final int ID_BOX_ANGRY_PURPLE = 26;
	public static final int ID_BOX_ANGRY_YELLOW = 27;
	public static final int ID_BOX_ANGRY_RED = 28;
	
	public static final int ID_BOUNDARY = 29;
	public static final int ID_OUTER_BAR = 30;
	public static final int ID_INNER_BAR = 31;
	public static final int ID_HEART_ACTIVE = 32;
	public static final int ID_COINS = 33;
	public static final int ID_FLAG = 34;
	public static final int ID_TITLE = 35;

	/**
	 * Keyed by the ID_ constants. The insertion order in initTextureInfo sets the order in which
	 * initTextureRegion creates the regions.
	 */
	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	public static void initTextureInfo() {
		// FOR MAIN BALL & BOX
		textureInfoList.put(ID_BALL_SMILEY_GREEN, new TextureInfo(1, 1, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_BLUE, new TextureInfo(201, 1, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_PINK, new TextureInfo(403, 1, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_ORANGE, new TextureInfo(604, 1, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_PURPLE, new TextureInfo(805, 1, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_YELLOW, new TextureInfo(1, 202, 200, 200));
		textureInfoList.put(ID_BALL_SMILEY_RED, new TextureInfo(202, 202, 200, 200));
		
		textureInfoList.put(ID_BOX_SMILEY_GREEN, new TextureInfo(403, 202, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_BLUE, new TextureInfo(604, 202, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_PINK, new TextureInfo(805, 202, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_ORANGE, new TextureInfo(1, 403, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_PURPLE, new TextureInfo(202, 403, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_YELLOW, new TextureInfo(403, 403, 200, 200));
		textureInfoList.put(ID_BOX_SMILEY_RED, new TextureInfo(604, 403, 200, 200));
		
		// FOR ANGRY BALL
		textureInfoList.put(ID_BALL_ANGRY_GREEN, new TextureInfo(1, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_BLUE, new TextureInfo(77, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_PINK, new TextureInfo(153, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_ORANGE, new TextureInfo(229, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_PURPLE, new TextureInfo(305, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_YELLOW, new TextureInfo(381, 604, 75, 75));
		textureInfoList.put(ID_BALL_ANGRY_RED, new TextureInfo(457, 604, 75, 75));
		
		//FOR ANGRY BOX
		textureInfoList.put(ID_BOX_ANGRY_GREEN, new TextureInfo(533, 604, 75, 75));
		textureInfoList.put(ID_BOX_ANGRY_BLUE, new TextureInfo(609, 604, 75, 75));
		textureInfoList.put(ID_BOX_ANGRY_PINK, new TextureInfo(685, 604, 75, 75));
		textureInfoList.put(ID_BOX_ANGRY_ORANGE, new TextureInfo(761, 604, 75, 75));
		textureInfoList.put(ID_BOX_ANGRY_PURPLE, new TextureInfo(837, 604, 75, 75));
		// The yellow and red angry boxes are not on the y = 604 row. They sit after the last
		// 200-pixel box on the y = 403 row, at x = 805 and 805 + 76 = 881.
		textureInfoList.put(ID_BOX_ANGRY_YELLOW, new TextureInfo(805, 403, 75, 75));
		textureInfoList.put(ID_BOX_ANGRY_RED, new TextureInfo(881, 403, 75, 75));
		
		// FOR OTHER IMAGES
		textureInfoList.put(ID_BOUNDARY, new TextureInfo(265, 680, 545, 30));
		textureInfoList.put(ID_OUTER_BAR, new TextureInfo(171, 711, 256, 24));
		textureInfoList.put(ID_HEART_ACTIVE, new TextureInfo(82, 701, 49, 49));
		textureInfoList.put(ID_INNER_BAR, new TextureInfo(1, 680, 263, 20));
		textureInfoList.put(ID_COINS, new TextureInfo(1, 701, 80, 68));
		textureInfoList.put(ID_FLAG, new TextureInfo(132, 701, 38, 51));
		textureInfoList.put(ID_TITLE, new TextureInfo(1, 770, 436, 106));

	}

	public static void initTextureRegion() {
		PMpr.bitmap = GAMESCREEN_TEXTURE.bitmap;
		// Here the source size comes from GameScreen's constants, while the other sheets in this
		// package write it as a literal.
		PMpr.originalWidth = GameScreen.BITMAP_WIDTH;
		PMpr.originalHeight = GameScreen.BITMAP_HEIGHT;

		Set<Integer> key = textureInfoList.keySet();
		Iterator<Integer> iterator = key.iterator();

		Integer id;
		while (iterator.hasNext()) {
			id = iterator.next();
			TextureInfo ti = textureInfoList.get(id);
			if (ti == null) {
				Log.e("Texture Info null", "nullllllllll " + id);
			}
			TextureRegion tr = new TextureRegion(GAMESCREEN_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}
	
	public static void initTexture(GLGame game) {
		Bitmap gamescreen_bitmap = Helper.load("gamescreen.png", game,
				TextureHandler.BITMAP_WIDTH, TextureHandler.BITMAP_HEIGHT,
				Bitmap.Config.ARGB_8888);
		GAMESCREEN_TEXTURE = new Texture(game, gamescreen_bitmap);
		
	}
	
	/**
	 * Returns null for an unknown id, or when called before initTextureInfo.
	 */
	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}	
	
}
