package com.seltetix.touch.fill.helper;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.seltetix.touch.fill.LoadingScreen;
import com.seltetix.touch.fill.ScreenHandler;

import java.io.IOException;

/**
 * Loads the sound effects from the assets, by the ids that the screens play: 1 click, 2 back, 3
 * win, 4 shape placed, 5 shape popped, 6 lose, 7 star. It is made last in loading, so it completes
 * the loading screen's count.
 */
public class SoundManager {

	private static final String[] FILES = { "click", "back", "win", "place", "pop", "lose", "star" };

	public boolean playSound;
	private SoundPool soundPool;
	private int[] soundIds = new int[FILES.length + 1];

	public SoundManager(ScreenHandler handler, LoadingScreen loadingScreen) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		AssetManager assets = handler.glGame.getAssets();
		try {
			for (int i = 0; i < FILES.length; i++)
				soundIds[i + 1] = soundPool.load(assets.openFd("sounds/" + FILES[i] + ".wav"), 1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadingScreen.setPercentageCompleted(100);
	}

	public void playSound(int id) {
		if (playSound)
			soundPool.play(soundIds[id], 1, 1, 1, 0, 1);
	}

	public void onDestroy() {
		soundPool.release();
	}
}
