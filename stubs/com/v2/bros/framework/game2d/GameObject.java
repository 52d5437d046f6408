// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a rectangle centred on position that can play one animation at a time. bounds does not
// follow later changes of position; animations leave position and bounds as they are.
package com.v2.bros.framework.game2d;

import com.v2.bros.framework.animation.GLAnimation;
import com.v2.bros.framework.animation.GLAnimationListener;
import com.v2.bros.framework.math.Rectangle;
import com.v2.bros.framework.math.Vector2;

public class GameObject {

	public final Vector2 position;
	public final Rectangle bounds;
	public float tX;
	public float tY;
	public float scaledWidth;
	public float scaledHeight;

	private GLAnimation animation;
	private float animationTime;
	private boolean animating;
	private GLAnimationListener animationListener;
	private int objId;

	public GameObject(float x, float y, float width, float height) {
		position = new Vector2(x, y);
		bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}

	public void startAnimation(GLAnimation animation) {
		this.animation = animation.copy();
		animationTime = 0;
		animating = true;
		this.animation.apply(this, 0);
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Advances the animation; at its end the object stops animating first and then the listener
	 * is told, so it may start the next animation.
	 */
	public void update(float deltaTime) {
		if (!animating)
			return;
		animationTime = Math.min(animationTime + deltaTime, animation.timeDuration);
		animation.apply(this, animationTime);
		if (animationTime >= animation.timeDuration) {
			animating = false;
			if (animationListener != null)
				animationListener.onAnimationEnd(this);
		}
	}

	public void setAnimationListener(GLAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public int getCurrentAnimationType() {
		return animation.getType();
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}
}
