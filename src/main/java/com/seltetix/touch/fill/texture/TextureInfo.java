package com.seltetix.touch.fill.texture;

/**
 * A rectangle in pixels of an unscaled sprite sheet; float fields so that width / height gives a
 * fractional ratio.
 */
public class TextureInfo {

	public float x;
	public float y;
	public float width;
	public float height;

	public TextureInfo(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
