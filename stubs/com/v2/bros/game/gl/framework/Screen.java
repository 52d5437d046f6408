// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// what the game's frame loop and activity drive. update and present run on the GL thread
// once per frame with the seconds since the previous frame; resume runs there whenever a GL
// surface is (re)created. onBackPressed returns true when the game should finish.
package com.v2.bros.game.gl.framework;

public abstract class Screen {

	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract void onDestroy();

	public abstract boolean onBackPressed();
}
