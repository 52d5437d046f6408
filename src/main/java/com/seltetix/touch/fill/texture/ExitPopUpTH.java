/*
 * Describes the exit pop-up's background, title and yes/no button states as pixel rectangles on
 * the 1024 by 1024 pop-up texture owned by PopUpTH. It then builds a TextureRegion for each
 * rectangle, keyed by the same id. initTextureInfo must run first, and PopUpTH.POPUP_TEXTURE must
 * already be loaded before initTextureRegion runs.
 */
package com.seltetix.touch.fill.texture;

import android.util.Log;

import com.v2.bros.framework.gl.TextureRegion;
import com.seltetix.touch.fill.helper.PMpr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * @category This class is used to create texture for exit popup
 * 
 */
public class ExitPopUpTH {

	public static final int ID_YES_ACTIVE = 1;
	public static final int ID_YES_INACTIVE = 2;
	public static final int ID_NO_ACTIVE = 3;
	public static final int ID_NO_INACTIVE = 4;
	public static final int ID_BACKGROUND = 5;
	public static final int ID_EXIT = 6;

	/**
	 * Both maps are keyed by the ID_ constants. LinkedHashMap keeps insertion order, so regions
	 * are built in the order initTextureInfo adds the rectangles.
	 */
	private static LinkedHashMap<Integer, TextureRegion> textureRegionList = new LinkedHashMap<Integer, TextureRegion>();
	private static LinkedHashMap<Integer, TextureInfo> textureInfoList = new LinkedHashMap<Integer, TextureInfo>();

	public static void initTextureInfo() {
		textureInfoList.put(ID_BACKGROUND, new TextureInfo(595, 772, 428, 251));
		textureInfoList.put(ID_EXIT, new TextureInfo(751, 612, 272, 68));
		textureInfoList.put(ID_NO_INACTIVE, new TextureInfo(538, 140, 135, 137));
		textureInfoList.put(ID_NO_ACTIVE, new TextureInfo(402, 140, 135, 137));
		textureInfoList.put(ID_YES_ACTIVE, new TextureInfo(674, 140, 135, 137));
		textureInfoList.put(ID_YES_INACTIVE, new TextureInfo(810, 140, 135, 137));
		
	}

	public static void initTextureRegion() {
		// Every initTextureRegion in this package overwrites these PMpr statics, so each one sets
		// them immediately before its own conversions.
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
			TextureRegion tr = new TextureRegion(PopUpTH.POPUP_TEXTURE,
					PMpr.getXW(ti.x), PMpr.getYH(ti.y),
					PMpr.getXW(ti.width), PMpr.getYH(ti.height));
			textureRegionList.put(id, tr);
		}
	}
	
	/**
	 * Returns null for an id that was never put, or when called before initTextureInfo has run.
	 */
	public static TextureInfo getTI(int textureInfoId) {
		return textureInfoList.get(textureInfoId);
	}

	public static TextureRegion getTR(int textureRegionId) {
		return textureRegionList.get(textureRegionId);
	}	
	
}
