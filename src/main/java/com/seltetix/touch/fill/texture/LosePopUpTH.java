/*
 * Holds the lose popup's source rectangles and the regions cut from them out of PopUpTH's shared
 * texture, both keyed by the ID_ constants. initTextureInfo fills the rectangles, and
 * initTextureRegion turns each one into a region scaled to the loaded bitmap through PMpr's static
 * fields, which it overwrites. getTI and getTR return null for an unknown id or before
 * initialisation.
 */
package com.seltetix.touch.fill.texture;

import android.util.Log;

import com.v2.bros.framework.gl.TextureRegion;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for lose popup
 * 
 */
public class LosePopUpTH {

	/**
	 * Keys for both maps; their insertion order is the order in which the regions are built.
	 */
	public static final int ID_HOME_ACTIVE = 1;
	public static final int ID_HOME_INACTIVE = 2;
	public static final int ID_RETRY_INACTIVE = 3;
	public static final int ID_RETRY_ACTIVE = 4;
	public static final int ID_HEADING = 5;
	public static final int ID_BACKGROUND = 6;

	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	/**
	 * Source rectangles are given in pixels of the 1024x1024 popup image.
	 */
	public static void initTextureInfo() {
		textureInfoList.put(ID_HOME_ACTIVE, new TextureInfo(128, 0, 128, 128));
		textureInfoList.put(ID_HOME_INACTIVE, new TextureInfo(0, 0, 128, 128));
		textureInfoList.put(ID_RETRY_INACTIVE, new TextureInfo(512, 0, 128, 128));
		textureInfoList.put(ID_RETRY_ACTIVE, new TextureInfo(640, 0, 128, 128));
		textureInfoList.put(ID_HEADING, new TextureInfo(280, 612, 272, 68));
		textureInfoList.put(ID_BACKGROUND, new TextureInfo(350, 288, 340, 200));
	}

	/**
	 * Needs PopUpTH.POPUP_TEXTURE already loaded, since the regions are cut from that shared popup
	 * texture, and needs initTextureInfo first.
	 */
	public static void initTextureRegion() {
		// PMpr is shared static state, so it is set here just before the regions are built from
		// it.
		PMpr.bitmap = PopUpTH.POPUP_TEXTURE.bitmap;
		// The rectangles are measured against a 1024-pixel sheet. With a 512-pixel-wide bitmap,
		// the retry region at 640 would start at 320.
		PMpr.originalWidth = 1024;
		PMpr.originalHeight = 1024;

		Set<Integer> key = textureInfoList.keySet();
		Iterator<Integer> iterator = key.iterator();

		Integer id;
		while (iterator.hasNext()) {
			id = iterator.next();
			TextureInfo ti = textureInfoList.get(id);
			// ti comes from the map's own keys, so it is null only if a null value was stored.
			if (ti == null) {
				Log.e("Texture Info null", "nullllllllll " + id);
			}
			TextureRegion tr = new TextureRegion(PopUpTH.POPUP_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			// Running this again replaces the regions that have the same ids.
			textureRegionList.put(id, tr);
		}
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
