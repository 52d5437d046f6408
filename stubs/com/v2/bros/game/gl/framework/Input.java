// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// touch input, polled once per frame.
package com.v2.bros.game.gl.framework;

import java.util.List;

public interface Input {

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x;
		public int y;
	}

	/**
	 * The events gathered since the previous call, oldest first, in screen pixels (y down).
	 */
	public List<TouchEvent> getTouchEvents();
}
