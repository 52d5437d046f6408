// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// collects textured quads of one texture and draws them with one glDrawElements call; with
// colour, each vertex also carries the sprite's Color.
package com.v2.bros.framework.gl;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.game.particle.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatcher {

	private final GL10 gl;
	private final boolean withColour;
	private final int vertexSize;
	private final float[] verticesBuffer;
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	private int bufferIndex;
	private int numSprites;

	public SpriteBatcher(GL10 gl, int maxSprites) {
		this(gl, maxSprites, false);
	}

	public SpriteBatcher(GL10 gl, int maxSprites, boolean withColour) {
		this.gl = gl;
		this.withColour = withColour;
		// x, y, (r, g, b, a,) u, v
		vertexSize = withColour ? 8 : 4;
		verticesBuffer = new float[maxSprites * 4 * vertexSize];
		vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		short[] quadIndices = new short[maxSprites * 6];
		for (int i = 0, j = 0; i < quadIndices.length; i += 6, j += 4) {
			quadIndices[i] = (short) j;
			quadIndices[i + 1] = (short) (j + 1);
			quadIndices[i + 2] = (short) (j + 2);
			quadIndices[i + 3] = (short) (j + 2);
			quadIndices[i + 4] = (short) (j + 3);
			quadIndices[i + 5] = (short) j;
		}
		indices = ByteBuffer.allocateDirect(quadIndices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indices.put(quadIndices);
		indices.flip();
	}

	public void beginBatch(Texture texture) {
		texture.bind();
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		vertices.clear();
		vertices.put(verticesBuffer, 0, bufferIndex);
		int stride = vertexSize * 4;
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertices);
		if (withColour) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			vertices.position(2);
			gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
		}
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(vertexSize - 2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (withColour)
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
		drawSprite(x, y, width, height, region, Color.WHITE, 0);
	}

	public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
		drawSprite(x, y, width, height, region, Color.WHITE, angle);
	}

	public void drawSprite(float x, float y, float width, float height, TextureRegion region, Color color) {
		drawSprite(x, y, width, height, region, color, 0);
	}

	/**
	 * Centre (x, y), rotated anticlockwise by angle degrees about the centre.
	 */
	public void drawSprite(float x, float y, float width, float height, TextureRegion region, Color color, float angle) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		vertex(x - halfWidth * cos + halfHeight * sin, y - halfWidth * sin - halfHeight * cos, region.u1, region.v2, color);
		vertex(x + halfWidth * cos + halfHeight * sin, y + halfWidth * sin - halfHeight * cos, region.u2, region.v2, color);
		vertex(x + halfWidth * cos - halfHeight * sin, y + halfWidth * sin + halfHeight * cos, region.u2, region.v1, color);
		vertex(x - halfWidth * cos - halfHeight * sin, y - halfWidth * sin + halfHeight * cos, region.u1, region.v1, color);
		numSprites++;
	}

	/**
	 * Four corners x0, y0 to x3, y3, anticlockwise from the lower left.
	 */
	public void drawSprite(float[] vertexArray, TextureRegion region) {
		vertex(vertexArray[0], vertexArray[1], region.u1, region.v2, Color.WHITE);
		vertex(vertexArray[2], vertexArray[3], region.u2, region.v2, Color.WHITE);
		vertex(vertexArray[4], vertexArray[5], region.u2, region.v1, Color.WHITE);
		vertex(vertexArray[6], vertexArray[7], region.u1, region.v1, Color.WHITE);
		numSprites++;
	}

	private void vertex(float x, float y, float u, float v, Color color) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		if (withColour) {
			verticesBuffer[bufferIndex++] = color.r;
			verticesBuffer[bufferIndex++] = color.g;
			verticesBuffer[bufferIndex++] = color.b;
			verticesBuffer[bufferIndex++] = color.a;
		}
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
