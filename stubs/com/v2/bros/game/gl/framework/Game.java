// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// the game, which gives its input and its first screen.
package com.v2.bros.game.gl.framework;

public interface Game {

	public Input getInput();

	public Screen getStartScreen();
}
