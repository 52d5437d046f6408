// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a 2D vector of the framework's own math.
package com.v2.bros.framework.math;

public class Vector2 {

	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 sub(Vector2 other) {
		x -= other.x;
		y -= other.y;
		return this;
	}

	/**
	 * Direction in degrees, 0 to 360, counted anticlockwise from the +x axis.
	 */
	public float angle() {
		float angle = (float) Math.toDegrees(Math.atan2(y, x));
		if (angle < 0)
			angle += 360;
		return angle;
	}
}
