/*
 * Holds the loading screen's pieces as public TextureInfo rectangles and matching TextureRegions
 * on loading_screen.png. The pieces are a company-name image, the digits zero to nine,
 * TRANSPARENT, LOADING and a percent sign. Unlike the other TH classes, it builds regions directly
 * from pixel literals and never uses PMpr. init runs the three steps in the order they need.
 */
package com.seltetix.touch.fill.texture;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;

public class LoadingScreenTH {

	public static Texture LOADING_TEXTURE;
	
	/**
	 * Only initTextureInfo sets these fields, and initTextureRegion does not read them.
	 */
	public static TextureInfo COMPANY_NAME;
	public static TextureInfo ZERO;
	public static TextureInfo ONE;
	public static TextureInfo TWO;
	public static TextureInfo THREE;
	public static TextureInfo FOUR;
	public static TextureInfo FIVE;
	public static TextureInfo SIX;
	public static TextureInfo SEVEN;
	public static TextureInfo EIGHT;
	public static TextureInfo NINE;
	public static TextureInfo TRANSPARENT;	
	public static TextureInfo LOADING;
	public static TextureInfo PERCENT;
	
	public static TextureRegion TR_COMPANY_NAME;
	public static TextureRegion TR_ZERO;
	public static TextureRegion TR_ONE;
	public static TextureRegion TR_TWO;
	public static TextureRegion TR_THREE;
	public static TextureRegion TR_FOUR;
	public static TextureRegion TR_FIVE;
	public static TextureRegion TR_SIX;
	public static TextureRegion TR_SEVEN;
	public static TextureRegion TR_EIGHT;
	public static TextureRegion TR_NINE;
	public static TextureRegion TR_TRANSPARENT;
	public static TextureRegion TR_LOADING;
	public static TextureRegion TR_PERCENT;
	
	public static void initTextureInfo() {		
		COMPANY_NAME = new TextureInfo(0, 0, 256, 85);
		// Digits are 18 by 26 on the y = 136 row and usually 19 apart, for example ONE at x = 19
		// and TWO at x = 38. THREE starts at x = 56, only 18 after TWO, and the 19 spacing resumes
		// from there.
		ZERO = new TextureInfo(0, 136, 18, 26);
		ONE = new TextureInfo(19, 136, 18, 26);
		TWO = new TextureInfo(38, 136, 18, 26);
		THREE = new TextureInfo(56, 136, 18, 26);
		FOUR = new TextureInfo(75, 136, 18, 26);
		FIVE = new TextureInfo(94, 136, 18, 26);
		SIX = new TextureInfo(113, 136, 18, 26);
		SEVEN = new TextureInfo(132, 136, 18, 26);
		EIGHT = new TextureInfo(151, 136, 18, 26);
		NINE = new TextureInfo(170, 136, 18, 26);
		TRANSPARENT = new TextureInfo(54, 163, 43, 43);
		LOADING = new TextureInfo(0, 166, 90, 90);
		PERCENT = new TextureInfo(223, 209, 32, 43);
	}
	
	public static void initTextureRegion(){
		// These coordinates repeat the ones in initTextureInfo rather than reading them, so a
		// rectangle change has to be made in both methods.
		TR_COMPANY_NAME = new TextureRegion(LOADING_TEXTURE, 0, 0, 256, 85);
		TR_ZERO = new TextureRegion(LOADING_TEXTURE, 0, 136, 18, 26);
		
		TR_ONE = new TextureRegion(LOADING_TEXTURE, 19, 136, 18, 26);
		
		TR_TWO = new TextureRegion(LOADING_TEXTURE, 38, 136, 18, 26);
		
		TR_THREE = new TextureRegion(LOADING_TEXTURE, 56, 136, 18, 26);
		
		TR_FOUR = new TextureRegion(LOADING_TEXTURE, 75, 136, 18, 26);
		
		TR_FIVE = new TextureRegion(LOADING_TEXTURE, 94, 136, 18, 26);
		
		TR_SIX = new TextureRegion(LOADING_TEXTURE, 113, 136, 18, 26);
		
		TR_SEVEN = new TextureRegion(LOADING_TEXTURE, 132, 136, 18, 26);
		
		TR_EIGHT = new TextureRegion(LOADING_TEXTURE, 151, 136, 18, 26);
		
		TR_NINE = new TextureRegion(LOADING_TEXTURE, 170, 136, 18, 26);
		
		TR_TRANSPARENT = new TextureRegion(LOADING_TEXTURE, 54, 163, 43, 43);
		
		TR_LOADING = new TextureRegion(LOADING_TEXTURE, 0, 166, 90, 90);
		
		TR_PERCENT = new TextureRegion(LOADING_TEXTURE, 223, 209, 32, 43);
	}
	
	public static void initTexture(GLGame game) {
		// Built straight from the asset name instead of a bitmap from Helper.load, so no
		// TextureHandler sizes are involved.
		LOADING_TEXTURE = new Texture(game, "loading_screen.png");		
	}
		
	/**
	 * initTexture must come first because initTextureRegion passes LOADING_TEXTURE into every
	 * region. Calling init again replaces all the statics with new objects.
	 */
	public static void init(GLGame game){
		initTexture(game);
		initTextureInfo();
		initTextureRegion();
	}
	
	
}
