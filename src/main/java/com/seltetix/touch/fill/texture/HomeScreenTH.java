/*
 * Describes the home-screen buttons in active and inactive states, plus the volume and help icons
 * and the title artwork, as rectangles on a 1024 by 1024 sheet loaded from homescreen.png. It
 * builds a TextureRegion for each rectangle, keyed by the same id, and getTI and getTR look
 * entries up by the ID_ constants. initTexture and initTextureInfo must both run before
 * initTextureRegion, since that method reads HOMESCREEN_TEXTURE's bitmap and every stored
 * rectangle.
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
 * @category This class is used to create texture for Home screen
 * 
 */
public class HomeScreenTH {

	/**
	 * These values repeat ids used in other TH classes without conflict, because each class keeps
	 * its own maps.
	 */
	public static final int ID_MORE_APPS_ACTIVE = 1;
	public static final int ID_MORE_APPS_INACTIVE = 2;
	public static final int ID_REVIEW_ACTIVE = 3;
	public static final int ID_REVIEW_INACTIVE = 4;
	public static final int ID_HELP_ACTIVE = 5;
	public static final int ID_HELP_INACTIVE = 6;
	public static final int ID_PLAY_INACTIVE = 7;
	public static final int ID_VOL_INACTIVE = 8;
	public static final int ID_VOL_ACTIVE = 9;
	public static final int ID_TOUCH_AND_FILL = 10;
	public static final int ID_PLAY_ACTIVE = 11;
	public static final int ID_LEADERBOARD_ACTIVE = 12;
	public static final int ID_LEADERBOARD_INACTIVE = 13;

	public static Texture HOMESCREEN_TEXTURE;

	/**
	 * LinkedHashMap keeps insertion order, so regions are built in the order initTextureInfo adds
	 * the rectangles, not in id order.
	 */
	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	public static void initTextureInfo() {
		// Each active/inactive pair has the same width and height. For example, play is 231 by 232
		// at y = 243 when active and y = 476 when inactive.
		textureInfoList.put(ID_PLAY_ACTIVE, new TextureInfo(1, 243, 231, 232));
		textureInfoList.put(ID_PLAY_INACTIVE, new TextureInfo(1, 476, 231, 232));
		
		textureInfoList.put(ID_REVIEW_ACTIVE, new TextureInfo(326, 122, 324, 120));
		textureInfoList.put(ID_REVIEW_INACTIVE, new TextureInfo(1, 122, 324, 120));
		
		textureInfoList.put(ID_MORE_APPS_ACTIVE, new TextureInfo(326, 1, 324, 120));
		textureInfoList.put(ID_MORE_APPS_INACTIVE, new TextureInfo(1, 1, 324, 120));
		
		textureInfoList.put(ID_HELP_ACTIVE, new TextureInfo(113, 823, 111, 113));
		textureInfoList.put(ID_HELP_INACTIVE, new TextureInfo(1, 823, 111, 113));

		textureInfoList.put(ID_VOL_ACTIVE, new TextureInfo(113, 709, 111, 113));
		textureInfoList.put(ID_VOL_INACTIVE, new TextureInfo(1, 709, 111, 113));
		
		// The title art reaches the sheet's last pixel in both directions: 278 + 745 and 299 + 724
		// both equal 1023.
		textureInfoList.put(ID_TOUCH_AND_FILL, new TextureInfo(278, 299, 745, 724));
		
		textureInfoList.put(ID_LEADERBOARD_ACTIVE,new TextureInfo(677, 1, 345, 131));
		textureInfoList.put(ID_LEADERBOARD_INACTIVE,new TextureInfo(678, 134, 345, 131));

	}

	public static void initTextureRegion() {
		// PMpr's shared statics are overwritten by every initTextureRegion in this package, so
		// they must be set here, right before this loop.
		PMpr.bitmap = HOMESCREEN_TEXTURE.bitmap;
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
			TextureRegion tr = new TextureRegion(HOMESCREEN_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}

	public static TextureInfo getTI(int textureInfoId) {
		// Returns null for an id that was never put, or when called before initTextureInfo.
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}
	
	/**
	 * This method appears last in the file but must be called before initTextureRegion, which
	 * dereferences HOMESCREEN_TEXTURE.
	 */
	public static void initTexture(GLGame game) {
		Bitmap homescreen_bitmap = Helper.load("homescreen.png", game,
				TextureHandler.BITMAP_WIDTH, TextureHandler.BITMAP_HEIGHT,
				Bitmap.Config.ARGB_8888);
		HOMESCREEN_TEXTURE = new Texture(game, homescreen_bitmap);
	}

}
