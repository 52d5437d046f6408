// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// scales a game object's size (scaledWidth, scaledHeight) linearly over timeDuration.
package com.v2.bros.framework.animation;

import com.v2.bros.framework.game2d.GameObject;

public class GLScaleAnimation extends GLAnimation {

	public float from;
	public float to;
	/**
	 * 2 shrinks from to back to from; 1 and 3 grow from from to to.
	 */
	public int scaleType;
	public int repeatMode;

	public GLScaleAnimation(float from, float to, float timeDuration, int scaleType, int repeatMode) {
		super(1, timeDuration);
		this.from = from;
		this.to = to;
		this.scaleType = scaleType;
		this.repeatMode = repeatMode;
	}

	@Override
	public void apply(GameObject gameObject, float time) {
		float start = from;
		float end = to;
		if (scaleType == 2) {
			start = to;
			end = from;
		}
		float scale = start + (end - start) * time / timeDuration;
		gameObject.scaledWidth = gameObject.bounds.width * scale;
		gameObject.scaledHeight = gameObject.bounds.height * scale;
	}
}
