/*
 * Starts one GameHost on the home screen, replays the steps, runs 30 frames after each and prints
 * one line of state per step. The first line, labelled start, comes before any step.
 */
package com.seltetix.touch.fill;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: plays the game on Robolectric. Steps come from -Dsteps, separated by
 * spaces: down:X,Y drag:X,Y up:X,Y (screen pixels of a 480x800 surface), back, wait:FRAMES.
 * After each step it prints which screen shows, the state of its popup and any dialog or toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	/**
	 * Indexed by getCurrentScreen(), so entry i names screen number i.
	 */
	private static final String[] SCREENS = { "none", "loading", "home", "theme", "game" };

	@Test
	public void play()
	{
		GameHost host = GameHost.home();
		print(host, "start");
		String steps = System.getProperty("steps", "").trim();
		if (steps.length() == 0)
			return;
		for (String step : steps.split("\\s+"))
		{
			// Each step is split on ':' and ',', so down:10,20 gives down, 10, 20 and wait:60
			// gives wait, 60; any word other than down or up, drag included, is sent as
			// ACTION_MOVE.
			String[] parts = step.split("[:,]");
			if (parts[0].equals("back"))
				host.back();
			else if (parts[0].equals("wait"))
				host.frames(Integer.parseInt(parts[1]));
			else
			{
				int action = parts[0].equals("down") ? MotionEvent.ACTION_DOWN
						: parts[0].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				host.touch(action, Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
			}
			// These 30 frames follow every step, wait included, so wait:10 runs 40 frames in all.
			host.frames(30);
			print(host, step);
		}
	}

	/**
	 * Kept between print calls so that a toast is reported only on the line after it first
	 * appears; toasts are compared by identity.
	 */
	private Object lastToast;

	private void print(GameHost host, String step)
	{
		ScreenHandler s = host.screens();
		int screen = s.getCurrentScreen();
		String state = "";
		// In the game screen, the state indexes the names, from 1 playing to 4 pause popup, and
		// the score follows.
		if (screen == ScreenHandler.HOME_SCREEN)
			state = s.homeScreen.currentState == HomeScreen.EXIT_STATE ? "exit popup" : "no popup";
		else if (screen == ScreenHandler.THEME_SCREEN)
			state = s.themeScreen.currentState == ThemeScreen.UNLOCK_THEME_STATE ? "unlock popup" : "no popup";
		else if (screen == ScreenHandler.GAME_SCREEN)
			state = new String[] { "", "playing", "win popup", "lose popup", "pause popup" }[s.gameScreen.currentState]
					+ ", score " + s.gameScreen.totalScore;
		StringBuilder out = new StringBuilder(step + " -> " + SCREENS[screen] + " screen, " + state);
		if (screen == ScreenHandler.HOME_SCREEN)
			out.append(", coins " + s.sharedPreferences.getTotalScore());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			out.append(", dialog: " + text(dialog.getWindow().getDecorView()).trim());
		if (ShadowToast.getLatestToast() != lastToast)
			out.append(", toast: " + ShadowToast.getTextOfLatestToast());
		lastToast = ShadowToast.getLatestToast();
		System.out.println(out);
		if (host.activity.isFinishing())
			System.out.println("the game has closed");
	}

	/**
	 * Walks the view tree depth first, adding each TextView's text and a space; other leaf views
	 * add nothing, and the caller trims the trailing space.
	 */
	private String text(View v)
	{
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
