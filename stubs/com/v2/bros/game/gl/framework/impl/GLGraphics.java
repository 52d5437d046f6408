// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// the GL of the current surface and the surface's size in pixels.
package com.v2.bros.game.gl.framework.impl;

import javax.microedition.khronos.opengles.GL10;

public class GLGraphics {

	GL10 gl;
	int width;
	int height;

	public GL10 getGL() {
		return gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
