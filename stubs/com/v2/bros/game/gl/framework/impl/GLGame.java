// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// the activity, whose content is the RelativeLayout mainLayout holding the GL view, and that
// view's renderer, which runs the current screen frame by frame on the GL thread.
package com.v2.bros.game.gl.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.v2.bros.R;
import com.v2.bros.game.gl.framework.Game;
import com.v2.bros.game.gl.framework.Input;
import com.v2.bros.game.gl.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLGame extends Activity implements Game, Renderer {

	private GLSurfaceView glView;
	private GLGraphics glGraphics;
	private AndroidInput input;
	volatile Screen screen;
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setId(R.id.mainLayout);
		mainLayout.addView(glView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(mainLayout);
		glGraphics = new GLGraphics();
		input = new AndroidInput(glView);
	}

	/**
	 * A new surface comes with a new GL context, so a screen that already exists resumes to
	 * upload its textures again.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.gl = gl;
		if (screen != null)
			screen.resume();
	}

	/**
	 * Always follows onSurfaceCreated; the start screen is made here the first time, since it
	 * needs the surface's size.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glGraphics.width = width;
		glGraphics.height = height;
		if (screen == null) {
			screen = getStartScreen();
			screen.resume();
		}
		startTime = System.nanoTime();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		float deltaTime = (now - startTime) / 1000000000f;
		startTime = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	public void onPause() {
		glView.onPause();
		if (screen != null) {
			screen.pause();
			if (isFinishing())
				screen.dispose();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (screen != null && screen.onBackPressed())
			finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (screen != null)
			screen.onDestroy();
	}

	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	@Override
	public Input getInput() {
		return input;
	}
}
