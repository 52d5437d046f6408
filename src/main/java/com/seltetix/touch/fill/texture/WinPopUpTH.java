/*
 * Cuts the win popup's regions out of the texture PopUpTH loads, so it loads no texture of its
 * own. initTextureInfo records a pixel rectangle per ID on a 1024 by 1024 sheet, and
 * initTextureRegion turns each into a TextureRegion of PopUpTH.POPUP_TEXTURE in the map's
 * insertion order. PopUpTH's texture and this class's initTextureInfo must both be ready before
 * initTextureRegion; getTI and getTR then look up the static maps by ID.
 */
package com.seltetix.touch.fill.texture;

import android.util.Log;

import com.v2.bros.framework.gl.TextureRegion;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for win popup
 * 
 */
public class WinPopUpTH {

	/**
	 * The IDs skip 11, 12, 15 and 16, so getTI and getTR return null for those numbers.
	 */
	public static final int ID_HOME_ACTIVE = 1;
	public static final int ID_HOME_INACTIVE = 2;
	public static final int ID_NEXT_INACTIVE = 3;
	public static final int ID_NEXT_ACTIVE = 4;
	public static final int ID_REVIEW_INACTIVE = 5;
	public static final int ID_REVIEW_ACTIVE = 6;
	public static final int ID_RED_BACKGROUND = 7;
	public static final int ID_WHITE_BACKGROUND = 8;
	public static final int ID_HEADING = 9;
	public static final int ID_SCORE = 10;
	public static final int ID_TRANSPARENT_BACKGROUND = 13;
	public static final int ID_STAR = 14;
	public static final int ID_PREVIOUS_BEST = 17;
	public static final int ID_NEW_BEST = 18;
	public static final int ID_SHARE_INACTIVE = 19;
	public static final int ID_SHARE_ACTIVE = 20;
	public static final int ID_CHALLENGE_INACTIVE = 21;
	public static final int ID_CHALLENGE_ACTIVE = 22;
	public static final int ID_SUBMIT_SCORE_INACTIVE = 23;
	public static final int ID_SUBMIT_SCORE_ACTIVE = 24;

	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	/**
	 * Source rectangles are given in pixels of the 1024x1024 popup image.
	 */
	public static void initTextureInfo() {
		// Top-row cells are 128 wide and laid edge to edge; next active at x 896 ends at 896 + 128
		// = 1024, the sheet's right edge.
		textureInfoList.put(ID_HOME_ACTIVE, new TextureInfo(128, 0, 128, 128));
		textureInfoList.put(ID_HOME_INACTIVE, new TextureInfo(0, 0, 128, 128));
		textureInfoList.put(ID_NEXT_INACTIVE, new TextureInfo(768, 0, 128, 128));
		textureInfoList.put(ID_NEXT_ACTIVE, new TextureInfo(896, 0, 128, 128));
		textureInfoList.put(ID_REVIEW_INACTIVE, new TextureInfo(0, 140, 128, 128));
		textureInfoList.put(ID_REVIEW_ACTIVE, new TextureInfo(128, 140, 128, 128));
		textureInfoList.put(ID_RED_BACKGROUND, new TextureInfo(700, 288, 320, 300));
		textureInfoList.put(ID_WHITE_BACKGROUND, new TextureInfo(0, 772, 250, 250));
		textureInfoList.put(ID_HEADING, new TextureInfo(0, 690, 400, 80));
		textureInfoList.put(ID_SCORE, new TextureInfo(410, 690, 150, 60));
		textureInfoList.put(ID_TRANSPARENT_BACKGROUND, new TextureInfo(256, 214, 32, 32));
		textureInfoList.put(ID_STAR, new TextureInfo(320, 140, 80, 80));
		textureInfoList.put(ID_PREVIOUS_BEST, new TextureInfo(570, 690, 180, 60));
		textureInfoList.put(ID_NEW_BEST, new TextureInfo(760, 690, 180, 60));
		// Share and challenge buttons form one column at x 260, starting 62 pixels apart for
		// 60-pixel rows; the last starts at y 958 and ends at 1018, inside the sheet.
		textureInfoList.put(ID_SHARE_INACTIVE, new TextureInfo(260, 772, 200, 60));
		textureInfoList.put(ID_SHARE_ACTIVE, new TextureInfo(260, 834, 200, 60));
		textureInfoList.put(ID_CHALLENGE_INACTIVE, new TextureInfo(260, 896, 200, 60));
		textureInfoList.put(ID_CHALLENGE_ACTIVE, new TextureInfo(260, 958, 200, 60));
		textureInfoList.put(ID_SUBMIT_SCORE_INACTIVE, new TextureInfo(0, 545, 200, 60));
		textureInfoList.put(ID_SUBMIT_SCORE_ACTIVE, new TextureInfo(210, 545, 200, 60));
	}

	/**
	 * Needs PopUpTH.POPUP_TEXTURE already loaded, since the regions are cut from that shared popup
	 * texture, and needs initTextureInfo first.
	 */
	public static void initTextureRegion() {
		// PMpr's static fields are shared with other handlers, so they are set here to the popup
		// sheet, with the size written as 1024 rather than through a constant, just before the
		// getXW and getYH calls.
		PMpr.bitmap = PopUpTH.POPUP_TEXTURE.bitmap;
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
			// As in the other handlers, x and width pass getXW and y and height pass getYH.
			TextureRegion tr = new TextureRegion(PopUpTH.POPUP_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}

	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}

}
