package com.seltetix.touch.fill.texture;

import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.LoadingScreen;

/**
 * Loads every sprite sheet in the background task. Each handler's texture comes before its
 * regions, and the popup texture before the exit, win and lose regions cut from it. Progress stays
 * below the 90 that ScreenHandler sets afterwards.
 */
public class TextureHandler {

	public static int BITMAP_WIDTH = 1024;
	public static int BITMAP_HEIGHT = 1024;

	public static void init(GLGame game, LoadingScreen loadingScreen) {
		BackgroundTH.initTexture(game);
		BackgroundTH.initTextureInfo();
		BackgroundTH.initTextureRegion();

		HomeScreenTH.initTexture(game);
		HomeScreenTH.initTextureInfo();
		HomeScreenTH.initTextureRegion();
		loadingScreen.setPercentageCompleted(20);

		GameScreenTH.initTexture(game);
		GameScreenTH.initTextureInfo();
		GameScreenTH.initTextureRegion();
		loadingScreen.setPercentageCompleted(40);

		PopUpTH.initTexture(game);
		PopUpTH.initTextureInfo();
		PopUpTH.initTextureRegion();
		ExitPopUpTH.initTextureInfo();
		ExitPopUpTH.initTextureRegion();
		WinPopUpTH.initTextureInfo();
		WinPopUpTH.initTextureRegion();
		LosePopUpTH.initTextureInfo();
		LosePopUpTH.initTextureRegion();
		loadingScreen.setPercentageCompleted(60);

		NumberTH.initTexture(game);
		NumberTH.initTextureInfo();
		NumberTH.initTextureRegion();

		ThemeScreenTH.initTexture(game);
		ThemeScreenTH.initTextureInfo();
		ThemeScreenTH.initTextureRegion();
		loadingScreen.setPercentageCompleted(80);
	}

}
