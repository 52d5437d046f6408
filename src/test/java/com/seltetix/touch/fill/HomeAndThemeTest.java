/*
 * Drives the game's activity through a Robolectric host to check the loading screen, the home
 * screen's sound toggle, and the theme screen's theme choice, speed slider and paid unlocking.
 * Each test seeds preferences, opens the activity through GameHost, and reads private state of the
 * screens by reflection with field(). The host and screen handler live in fields so the helpers
 * can reach them, and each test's host is torn down after it. Theme-screen steps wait on
 * currentScreenMode because the boundaries slide between modes over several frames.
 */
package com.seltetix.touch.fill;

import static com.seltetix.touch.fill.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;
import com.seltetix.touch.fill.ds.Ball;
import com.seltetix.touch.fill.ds.Boundary;
import com.seltetix.touch.fill.ds.Box;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.texture.BackgroundTH;
import com.seltetix.touch.fill.texture.ExitPopUpTH;
import com.seltetix.touch.fill.texture.GameScreenTH;
import com.seltetix.touch.fill.texture.HomeScreenTH;
import com.seltetix.touch.fill.texture.LosePopUpTH;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.PopUpTH;
import com.seltetix.touch.fill.texture.ThemeScreenTH;
import com.seltetix.touch.fill.texture.WinPopUpTH;
import com.v2.bros.framework.gl.TextureRegion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Start, sound, theme choice and theme unlocking through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndThemeTest
{
	/**
	 * Texture-sheet classes whose static maps hold the loaded regions; the loading test empties
	 * them and later checks that they are all filled.
	 */
	private static final Class<?>[] SHEETS = { BackgroundTH.class, HomeScreenTH.class, GameScreenTH.class, PopUpTH.class,
			ExitPopUpTH.class, NumberTH.class, ThemeScreenTH.class, WinPopUpTH.class, LosePopUpTH.class };

	private GameHost host;
	private ScreenHandler s;

	@After
	public void end()
	{
		// Runs pause, stop and destroy in lifecycle order so the next test starts from a fresh
		// activity; every test sets host before this runs.
		host.controller.pause().stop().destroy();
	}

	@Test
	public void loadingCountsUpThenHomeShowsCoins() throws Exception
	{
		// Empties every static Map on the sheet classes, so the loading screen must fill them
		// again instead of finding regions left by an earlier test.
		for (Class<?> c : SHEETS)
			for (Field f : c.getDeclaredFields())
			{
				f.setAccessible(true);
				if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType()))
					((Map<?, ?>) f.get(null)).clear();
			}
		// Cleared as well, because sheetsLoaded also requires this region to be set.
		BackgroundTH.TR_HOMESCREEN_BG = null;
		prefs().setTotalScore(12345);
		host = new GameHost();
		// last[0] is the last percentage shown, and last[1] counts how many times it rose.
		final int[] last = { 0, 0 };
		host.runUntil(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				ScreenHandler h = host.screens();
				if (h == null)
					return false;
				if (h.getCurrentScreen() != ScreenHandler.LOADING_SCREEN)
					return true;
				// Decodes the on-screen digits into the percentage; the next check keeps it from
				// ever going down.
				int shown = Integer.parseInt(shown((GLString) field(h.loadingScreen, "number"), LoadingScreen.getNumberList()));
				assertTrue(shown >= last[0]);
				// top is the highest value the counter can show next: the larger of what is shown
				// now and currentPercentage plus amountToIncrease, raised further by any value
				// still queued in percentageList. For example, shown 84, current 84 and an
				// increase of 8.0 give 92, so the sheets must already be loaded.
				int top = Math.max(shown, (Integer) field(h.loadingScreen, "currentPercentage")
						+ (int) (float) (Float) field(h.loadingScreen, "amountToIncrease"));
				for (Object queued : ((List<?>) field(h.loadingScreen, "percentageList")).toArray())
					top = Math.max(top, (Integer) queued);
				if (top > 90)
					assertTrue("every sheet's regions before the count passes 90", sheetsLoaded());
				// Rises are counted, not frames, so a counter that jumped straight to its end
				// would fail the last[1] check below.
				if (shown > last[0])
					last[1]++;
				last[0] = shown;
				return false;
			}
		}, 2000);
		s = host.screens();
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
		// The count must end above 90 after more than ten separate rises.
		assertTrue(last[0] > 90 && last[1] > 10);
		// A few frames let the home screen draw the total before its digits are read.
		host.frames(3);
		assertEquals("12345", shown((GLString) field(s.homeScreen, "totalScore"), Helper.getNumberWhiteList()));
	}

	@Test
	public void volumeButtonStoresAndAppliesSound()
	{
		home();
		assertTrue(s.soundManager.playSound);
		// Tapping the volume button turns sound off in the stored preference and in the sound
		// manager at once.
		host.tap((Button) field(s.homeScreen, "vol"));
		assertFalse(s.sharedPreferences.isSoundEnabled());
		assertFalse(s.soundManager.playSound);
		// Tearing the activity down and reopening it checks that the off setting is read back from
		// preferences at launch, with the button showing the region for that state.
		host.controller.pause().stop().destroy();
		home();
		Button vol = (Button) field(s.homeScreen, "vol");
		assertFalse(s.soundManager.playSound);
		assertSame(HomeScreenTH.getTR(8), vol.getTextureRegion());
		host.tap(vol);
		assertTrue(s.sharedPreferences.isSoundEnabled());
		assertTrue(s.soundManager.playSound);
		// Turning sound back on swaps the button to the other region.
		assertSame(HomeScreenTH.getTR(9), vol.getTextureRegion());
	}

	@Test
	public void themeScreenPicksThemeAndSpeedThenStartsGame()
	{
		// Unlocks the box theme so boxPlay is offered; the mix theme stays locked, which is why
		// mixLocked is expected.
		prefs().unLockBoxTheme(false);
		prefs().setTotalScore(777);
		// Seeds the static speed so that the slider drag below must change it to 8.
		GameScreen.MOVING_BALL_SPEED = 5f;
		home();
		ThemeScreen t = s.themeScreen;
		host.tap((Button) field(s.homeScreen, "play"));
		assertEquals(ScreenHandler.THEME_SCREEN, s.getCurrentScreen());
		assertTrue(t.buttonList.contains(field(t, "ballPlay")) && t.buttonList.contains(field(t, "boxPlay"))
				&& t.buttonList.contains(field(t, "mixLocked")));
		List<?> objects = (List<?>) field(t, "movingObjList");
		// The background shows 18 moving balls and boxes; each must move within ten frames while
		// staying between 0 and WORLD_WIDTH.
		assertEquals(18, objects.size());
		float[] x = new float[18];
		for (int i = 0; i < 18; i++)
			x[i] = body(objects.get(i)).getPosition().x;
		host.frames(10);
		for (int i = 0; i < 18; i++)
		{
			float now = body(objects.get(i)).getPosition().x;
			assertTrue(now != x[i] && now > 0 && now < s.WORLD_WIDTH);
		}
		// Back from the theme list returns home.
		host.back();
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());

		host.tap((Button) field(s.homeScreen, "play"));
		// Picking the box theme sets theme 2 and, once mode 2 is reached, pushes the other two
		// boundaries out of the world.
		host.tap((Button) field(t, "boxPlay"));
		waitForMode(t, 2);
		assertEquals(2, s.themeManager.getCurrentTheme());
		assertTrue(offScreen((Boundary) field(t, "ballBoundary")) && offScreen((Boundary) field(t, "mixBoundary")));
		host.back();
		waitForMode(t, 1);
		// Back in mode 2 returns to mode 1 with the ball boundary at the horizontal centre again,
		// still on the theme screen.
		assertEquals(s.WORLD_WIDTH / 2, ((Boundary) field(t, "ballBoundary")).body.getPosition().x, 0.01f);
		assertEquals(ScreenHandler.THEME_SCREEN, s.getCurrentScreen());

		host.tap((Button) field(t, "boxPlay"));
		waitForMode(t, 2);
		Button slider = (Button) field(t, "slider");
		Button bar = (Button) field(t, "bar");
		// Drags the slider from its knob to one unit past the bar's right end; dragging past that
		// end gives a speed of 8.
		host.touchWorld(MotionEvent.ACTION_DOWN, slider.position.x, slider.position.y);
		host.touchWorld(MotionEvent.ACTION_MOVE, bar.bounds.lowerLeft.x + bar.bounds.width + 1, slider.position.y);
		host.touchWorld(MotionEvent.ACTION_UP, bar.bounds.lowerLeft.x + bar.bounds.width + 1, slider.position.y);
		host.tap((Button) field(t, "start"));
		assertEquals(ScreenHandler.GAME_SCREEN, s.getCurrentScreen());
		// Start hands the chosen speed, the theme and the stored total score to the game screen.
		assertEquals(8f, GameScreen.MOVING_BALL_SPEED, 0.001f);
		assertEquals(2, field(s.gameScreen, "currentTheme"));
		assertEquals(777, s.gameScreen.totalScore);
	}

	@Test
	public void ballAndMixThemesCentreBeforeTheSliderAndGoBack()
	{
		prefs().unLockMixTheme(false);
		home();
		ThemeScreen t = s.themeScreen;
		// Each row names the play button, the boundary it should centre, and the two boundaries it
		// should push away.
		String[][] cases = { { "ballPlay", "ballBoundary", "boxBoundary", "mixBoundary" },
				{ "mixPlay", "mixBoundary", "ballBoundary", "boxBoundary" } };
		for (int i = 0; i < 2; i++)
		{
			host.tap((Button) field(s.homeScreen, "play"));
			host.tap((Button) field(t, cases[i][0]));
			waitForMode(t, 2);
			// Ball gives theme 1 and mix gives theme 3, so i*2+1 matches both rows.
			assertEquals(i * 2 + 1, s.themeManager.getCurrentTheme());
			Boundary picked = (Boundary) field(t, cases[i][1]);
			// The chosen boundary centres vertically at half of NEW_WORLD_HEIGHT before the slider
			// appears.
			assertEquals(s.NEW_WORLD_HEIGHT / 2, picked.body.getPosition().y, 0.01f);
			assertTrue(offScreen((Boundary) field(t, cases[i][2])) && offScreen((Boundary) field(t, cases[i][3])));
			host.back();
			waitForMode(t, 1);
			// After back to mode 1, all three boundaries' bodies must sit at their stored
			// positions again.
			for (int j = 1; j < 4; j++)
			{
				Boundary b = (Boundary) field(t, cases[i][j]);
				assertEquals(b.position.y, b.body.getPosition().y, 0.01f);
				assertEquals(b.position.x, b.body.getPosition().x, 0.01f);
			}
			// A second back leaves the theme screen for home, ready for the next row.
			host.back();
			assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
		}
	}

	@Test
	public void lockedThemeUnlocksWithEnoughCoinsOnly()
	{
		prefs().setTotalScore(25000);
		home();
		ThemeScreen t = s.themeScreen;
		host.tap((Button) field(s.homeScreen, "play"));
		// With 25000 coins, the locked box theme opens a popup offering ok and cancel.
		host.tap((Button) field(t, "boxLocked"));
		assertEquals(ThemeScreen.UNLOCK_THEME_STATE, t.currentState);
		assertEquals(icons(t, "ok", "cancel"), field(field(t, "unlockTheme"), "iconList"));
		host.tap((Button) field(field(t, "unlockTheme"), "ok"));
		assertEquals(ThemeScreen.THEME_STATE, t.currentState);
		// Buying leaves 5000, so the box theme costs 20000 here, and boxPlay takes the locked
		// button's place.
		assertEquals(5000, s.sharedPreferences.getTotalScore());
		assertFalse(s.sharedPreferences.isBoxThemeLocked());
		assertTrue(t.buttonList.contains(field(t, "boxPlay")));

		host.tap((Button) field(t, "mixLocked"));
		// With 5000 left, the mix popup offers only okay, and tapping it changes neither the coins
		// nor the lock.
		assertEquals(icons(t, "okay"), field(field(t, "unlockTheme"), "iconList"));
		host.tap((Button) field(field(t, "unlockTheme"), "okay"));
		assertEquals(ThemeScreen.THEME_STATE, t.currentState);
		assertEquals(5000, s.sharedPreferences.getTotalScore());
		assertTrue(s.sharedPreferences.isMixThemeLocked());
	}

	@Test
	public void unlockPopupBackCancelAndExactPrice()
	{
		prefs().setTotalScore(25000);
		home();
		ThemeScreen t = s.themeScreen;
		Object unlock = field(t, "unlockTheme");
		host.tap((Button) field(s.homeScreen, "play"));
		host.tap((Button) field(t, "mixLocked"));
		// Back closes the unlock popup without leaving the theme screen.
		host.back();
		assertEquals(ThemeScreen.THEME_STATE, t.currentState);
		assertEquals(ScreenHandler.THEME_SCREEN, s.getCurrentScreen());
		host.tap((Button) field(t, "mixLocked"));
		// Cancel also closes it and keeps the coins and the lock as they were.
		host.tap((Button) field(unlock, "cancel"));
		assertEquals(ThemeScreen.THEME_STATE, t.currentState);
		assertEquals(25000, s.sharedPreferences.getTotalScore());
		assertTrue(s.sharedPreferences.isMixThemeLocked());
		host.tap((Button) field(t, "mixLocked"));
		assertEquals(icons(t, "ok", "cancel"), field(unlock, "iconList"));
		// Buying with exactly 25000 leaves 0, so the mix price here equals the whole balance; the
		// box theme stays locked.
		host.tap((Button) field(unlock, "ok"));
		assertEquals(0, s.sharedPreferences.getTotalScore());
		assertFalse(s.sharedPreferences.isMixThemeLocked());
		assertTrue(s.sharedPreferences.isBoxThemeLocked());
		assertTrue(t.buttonList.contains(field(t, "mixPlay")) && t.buttonList.contains(field(t, "boxLocked")));
	}

	/**
	 * A fresh preferences object on the test application, used to seed values before the activity
	 * starts.
	 */
	private TouchAndFillSharedPreferences prefs()
	{
		return new TouchAndFillSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Opens the activity at the home screen through GameHost.home() and stores the host and its
	 * screen handler.
	 */
	private void home()
	{
		host = GameHost.home();
		s = host.screens();
	}

	/**
	 * Steps frames until the theme screen's currentScreenMode equals mode, and fails if that does
	 * not happen within the limit of 300.
	 */
	private void waitForMode(final ThemeScreen t, final int mode)
	{
		assertTrue(host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return field(t, "currentScreenMode").equals(mode);
			}
		}, 300));
	}

	/**
	 * True when the boundary's body centre lies left of 0 or right of WORLD_WIDTH.
	 */
	private boolean offScreen(Boundary b)
	{
		float x = b.body.getPosition().x;
		return x < 0 || x > s.WORLD_WIDTH;
	}

	/**
	 * Collects the named buttons of the unlock popup in order, for comparison with its iconList.
	 */
	private List<Object> icons(ThemeScreen t, String... names)
	{
		List<Object> list = new ArrayList<Object>();
		for (String name : names)
			list.add(field(field(t, "unlockTheme"), name));
		return list;
	}

	/**
	 * Moving objects on the theme screen are either Ball or Box; anything else would fail the
	 * cast.
	 */
	private static Body body(Object o)
	{
		return o instanceof Ball ? ((Ball) o).body : ((Box) o).body;
	}

	/**
	 * False if any sheet map is empty or holds a null region, or if the home background is still
	 * unset.
	 */
	private static boolean sheetsLoaded() throws Exception
	{
		for (Class<?> c : SHEETS)
			for (Field f : c.getDeclaredFields())
			{
				f.setAccessible(true);
				if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())
						&& (((Map<?, ?>) f.get(null)).isEmpty() || ((Map<?, ?>) f.get(null)).containsValue(null)))
					return false;
			}
		return BackgroundTH.TR_HOMESCREEN_BG != null;
	}

	/**
	 * Rebuilds the shown number from its visible glyphs: each glyph's region is looked up in
	 * digits, and its index is the digit. Glyphs at indices 1, 2 and 3 give "123"; a region not in
	 * the list adds "-1".
	 */
	private static String shown(GLString number, List<TextureRegion> digits)
	{
		StringBuilder out = new StringBuilder();
		for (Button b : number.getViewList())
			if (b.isVisible())
				out.append(digits.indexOf(b.getTextureRegion()));
		return out.toString();
	}

}
