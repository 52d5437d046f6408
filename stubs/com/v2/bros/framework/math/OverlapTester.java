// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// hit tests.
package com.v2.bros.framework.math;

public class OverlapTester {

	public static boolean pointInRectangle(Rectangle r, Vector2 p) {
		return r.lowerLeft.x <= p.x && r.lowerLeft.x + r.width >= p.x
				&& r.lowerLeft.y <= p.y && r.lowerLeft.y + r.height >= p.y;
	}
}
