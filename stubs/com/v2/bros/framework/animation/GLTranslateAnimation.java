// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// moves a game object's drawn position (tX, tY) from (fromX, fromY) to (toX, toY) at constant
// speed over timeDuration; init() must follow any change of the end points.
package com.v2.bros.framework.animation;

import com.v2.bros.framework.game2d.GameObject;

public class GLTranslateAnimation extends GLAnimation {

	public float fromX;
	public float fromY;
	public float toX;
	public float toY;
	private float velocityX;
	private float velocityY;

	public GLTranslateAnimation(float fromX, float fromY, float timeDuration, float toX, float toY) {
		super(2, timeDuration);
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
		init();
	}

	public void init() {
		velocityX = (toX - fromX) / timeDuration;
		velocityY = (toY - fromY) / timeDuration;
	}

	@Override
	public void apply(GameObject gameObject, float time) {
		gameObject.tX = fromX + velocityX * time;
		gameObject.tY = fromY + velocityY * time;
	}
}
