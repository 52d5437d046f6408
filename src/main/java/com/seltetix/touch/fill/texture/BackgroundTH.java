/*
 * Loads the home-screen background image into a texture and cuts one full-size region from it,
 * kept in public statics. The order of calls matters: initTexture and initTextureInfo must both
 * run before initTextureRegion, because that method reads the texture's bitmap and the
 * HOMESCREEN_BG bounds.
 */
package com.seltetix.touch.fill.texture;

import android.graphics.Bitmap;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.PMpr;

public class BackgroundTH {

	public static TextureInfo HOMESCREEN_BG;
	public static TextureRegion TR_HOMESCREEN_BG;
	public static Texture HOMESCREEN_BG_TEXTURE;
		
	public static TextureRegion TR_HELPSCREEN_BG;

	public static void initTextureInfo() {
		HOMESCREEN_BG = new TextureInfo(0, 0, 512, 1024);
	}
	
	public static void initTextureRegion(){
		// PMpr keeps its bitmap and source size in shared static fields, so this sheet's values
		// are set here before the getXW/getYH calls below.
		PMpr.bitmap = HOMESCREEN_BG_TEXTURE.bitmap;
		PMpr.originalWidth = 512;
		PMpr.originalHeight = 1024;
		
		TR_HOMESCREEN_BG = new TextureRegion(HOMESCREEN_BG_TEXTURE,
				PMpr.getXW(HOMESCREEN_BG.x),
				PMpr.getYH(HOMESCREEN_BG.y),
				PMpr.getXW(HOMESCREEN_BG.width),
				PMpr.getYH(HOMESCREEN_BG.height));
	}
	
	public static void initTexture(GLGame game) {
		Bitmap home_bg = Helper.load("homescreenBG.jpg", game,
				TextureHandler.BITMAP_WIDTH, TextureHandler.BITMAP_HEIGHT,
				Bitmap.Config.RGB_565);
		HOMESCREEN_BG_TEXTURE = new Texture(game, home_bg);		
	}		

}
