// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a game object with a velocity.
package com.v2.bros.framework.game2d;

import com.v2.bros.framework.math.Vector2;

public class DynamicGameObject extends GameObject {

	public final Vector2 velocity;

	public DynamicGameObject(float x, float y, float width, float height) {
		super(x, y, width, height);
		velocity = new Vector2();
	}
}
