// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a bitmap that is made off the GL thread and uploaded to, or removed from, the GPU on it.
package com.v2.bros.framework.game2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.v2.bros.game.gl.framework.impl.GLGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Texture {

	public Bitmap bitmap;
	public final int width;
	public final int height;
	private final GLGame glGame;
	private int textureId;

	public Texture(GLGame glGame, Bitmap bitmap) {
		this.glGame = glGame;
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public Texture(GLGame glGame, String assetName) {
		this(glGame, load(glGame, assetName));
	}

	private static Bitmap load(GLGame glGame, String assetName) {
		try (InputStream in = glGame.getAssets().open(assetName)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + assetName + "'", e);
		}
	}

	/**
	 * Uploads again after the GL context was lost, which took the old texture with it.
	 */
	public void reload() {
		textureId = 0;
		upLoadToGPU();
	}

	public void upLoadToGPU() {
		if (textureId != 0)
			return;
		GL10 gl = glGame.getGLGraphics().getGL();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	public void removeTextureFromGPU() {
		if (textureId == 0)
			return;
		glGame.getGLGraphics().getGL().glDeleteTextures(1, new int[] { textureId }, 0);
		textureId = 0;
	}

	public void bind() {
		glGame.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void dispose() {
		removeTextureFromGPU();
		bitmap.recycle();
	}
}
