package com.seltetix.touch.fill.ds;

/**
 * Size and offset from the body origin of one box fixture.
 */
public class FixtureInfo {

	public float width;
	public float height;
	public float x;
	public float y;

	public FixtureInfo(float width, float height, float x, float y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}
}
