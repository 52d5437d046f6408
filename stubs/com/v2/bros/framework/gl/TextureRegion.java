// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a rectangle of a texture, given in the texture's pixels (y down) and kept as texture
// coordinates.
package com.v2.bros.framework.gl;

import com.v2.bros.framework.game2d.Texture;

public class TextureRegion {

	public final float u1;
	public final float v1;
	public final float u2;
	public final float v2;
	public final Texture texture;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.texture = texture;
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = u1 + width / texture.width;
		v2 = v1 + height / texture.height;
	}
}
