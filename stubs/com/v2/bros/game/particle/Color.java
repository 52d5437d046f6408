// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// an RGBA colour, 0 to 1 each.
package com.v2.bros.game.particle;

public class Color {

	public static final Color WHITE = new Color(1, 1, 1, 1);

	public float r;
	public float g;
	public float b;
	public float a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
