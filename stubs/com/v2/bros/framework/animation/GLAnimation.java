// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// what the scale and translate animations share. A game object plays its own copy, so one
// animation may be started on several objects and changed between starts.
package com.v2.bros.framework.animation;

import com.v2.bros.framework.game2d.GameObject;

public abstract class GLAnimation implements Cloneable {

	public float timeDuration;
	private final int type;

	GLAnimation(int type, float timeDuration) {
		this.type = type;
		this.timeDuration = timeDuration;
	}

	/**
	 * 1 for a scale, 2 for a translation.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the object's animated values for the given time since the start, 0 to timeDuration.
	 */
	public abstract void apply(GameObject gameObject, float time);

	public GLAnimation copy() {
		try {
			return (GLAnimation) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
