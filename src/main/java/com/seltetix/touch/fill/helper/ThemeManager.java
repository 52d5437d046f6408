package com.seltetix.touch.fill.helper;

/**
 * The theme being played: 1 balls, 2 boxes, 3 balls and boxes mixed.
 */
public class ThemeManager {

	private int currentTheme = 1;

	public int getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(int currentTheme) {
		this.currentTheme = currentTheme;
	}
}
