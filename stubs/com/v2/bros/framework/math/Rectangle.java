// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// the axis-aligned rectangle of a game object's bounds.
package com.v2.bros.framework.math;

public class Rectangle {

	public final Vector2 lowerLeft;
	public float width;
	public float height;

	public Rectangle(float x, float y, float width, float height) {
		lowerLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
