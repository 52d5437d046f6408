// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// an orthographic camera showing the world from (0, 0) to (worldWidth, worldHeight) on the
// whole surface.
package com.v2.bros.framework.gl;

import com.v2.bros.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

public class Camera2D {

	private final GL10 gl;
	private final float worldWidth;
	private final float worldHeight;
	private final int screenWidth;
	private final int screenHeight;

	public Camera2D(GL10 gl, float worldWidth, float worldHeight, int screenWidth, int screenHeight) {
		this.gl = gl;
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setViewportAndMatrices() {
		gl.glViewport(0, 0, screenWidth, screenHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, worldWidth, 0, worldHeight, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns screen pixels (y down) into world units (y up), in place.
	 */
	public void touchToWorld(Vector2 touch) {
		touch.x = touch.x / screenWidth * worldWidth;
		touch.y = (1 - touch.y / screenHeight) * worldHeight;
	}
}
