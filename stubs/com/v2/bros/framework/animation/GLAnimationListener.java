// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// told when a game object's animation ends.
package com.v2.bros.framework.animation;

import com.v2.bros.framework.game2d.GameObject;

public interface GLAnimationListener {

	public void onAnimationEnd(GameObject gameObj);
}
