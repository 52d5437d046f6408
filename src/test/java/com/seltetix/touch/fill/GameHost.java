package com.seltetix.touch.fill;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.seltetix.touch.fill.ds.Button;
import com.v2.bros.game.gl.framework.impl.GLGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import host.GLStandIn;
import promo.server.PromoServer;

/**
 * Plays the host's part: Robolectric has no GL thread, so this builds MainActivity, calls its
 * renderer callbacks with the GL10 stand-in, frame after frame, and feeds touches and back presses.
 */
public class GameHost
{
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private final GL10 gl = GLStandIn.create();

	/** The promotion server stand-in on loopback; the game is pointed at it. */
	public static PromoServer promoServer;

	public GameHost()
	{
		if (promoServer == null)
		{
			promoServer = new PromoServer();
			try
			{
				promoServer.start();
			} catch (java.io.IOException e)
			{
				throw new RuntimeException(e);
			}
			System.setProperty("promo.url", promoServer.getAddress() + "/AppPromotion/PromoServlet");
			System.setProperty("promo.click.url", promoServer.getAddress() + "/AppPromotion/ClickServlet");
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Starts the game and runs frames until the home screen shows. */
	public static GameHost home()
	{
		GameHost host = new GameHost();
		host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return host.screens() != null && host.screens().getCurrentScreen() == ScreenHandler.HOME_SCREEN;
			}
		}, 2000);
		host.frames(5);
		return host;
	}

	/** Starts the game and plays it through home's play, the ball theme and the speed slider's start. */
	public static GameHost game()
	{
		return home().play("ballPlay");
	}

	/** From the home screen: play, the theme screen's button of that name (ballPlay, boxPlay, mixPlay), start. */
	public GameHost play(String themeButton)
	{
		final ScreenHandler s = screens();
		tap((Button) field(s.homeScreen, "play"));
		runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return s.getCurrentScreen() == ScreenHandler.THEME_SCREEN;
			}
		}, 100);
		tap((Button) field(s.themeScreen, themeButton));
		runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return (Integer) field(s.themeScreen, "currentScreenMode") == 2;
			}
		}, 200);
		tap((Button) field(s.themeScreen, "start"));
		runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return s.getCurrentScreen() == ScreenHandler.GAME_SCREEN;
			}
		}, 100);
		return this;
	}

	/** A field of a screen or popup by name, private ones included, e.g. a Button to tap. */
	public static Object field(Object obj, String name)
	{
		try
		{
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public ScreenHandler screens()
	{
		try
		{
			Field f = GLGame.class.getDeclaredField("screen");
			f.setAccessible(true);
			return (ScreenHandler) f.get(activity);
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * One frame, 16 ms of real time after the last for the background work; the frame loop's clock
	 * is set back 1/60 s, so a slow machine plays the same steps as a fast one.
	 */
	public void frame()
	{
		try
		{
			Thread.sleep(16);
			Field start = GLGame.class.getDeclaredField("startTime");
			start.setAccessible(true);
			start.setLong(activity, System.nanoTime() - 1000000000L / 60);
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		activity.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Runs frames until the condition holds; false when it never does within maxFrames. */
	public boolean runUntil(Callable<Boolean> condition, int maxFrames)
	{
		try
		{
			for (int i = 0; i < maxFrames; i++)
			{
				if (condition.call())
					return true;
				frame();
			}
			return condition.call();
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public GLSurfaceView glView()
	{
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.mainLayout);
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof GLSurfaceView)
				return (GLSurfaceView) main.getChildAt(i);
		return null;
	}

	/** A touch at screen pixels (y down): MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP. */
	public void touch(int action, float px, float py)
	{
		send(action, px, py);
		frame();
	}

	private void send(int action, float px, float py)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		glView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A touch at world units (y up), as the screens place their buttons. */
	public void touchWorld(int action, float x, float y)
	{
		ScreenHandler s = screens();
		touch(action, x / s.WORLD_WIDTH * WIDTH, HEIGHT - y / s.WORLD_HEIGHT * HEIGHT);
	}

	/** Down and up on a point in world units, then a few frames for the screen to answer. */
	public void tap(float x, float y)
	{
		touchWorld(MotionEvent.ACTION_DOWN, x, y);
		touchWorld(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	public void tap(Button b)
	{
		tap(b.position.x, b.position.y);
	}

	/** Down and up on a button within one frame, as a quick tap may come. */
	public void quickTap(Button b)
	{
		ScreenHandler s = screens();
		float px = b.position.x / s.WORLD_WIDTH * WIDTH;
		float py = HEIGHT - b.position.y / s.WORLD_HEIGHT * HEIGHT;
		send(MotionEvent.ACTION_DOWN, px, py);
		send(MotionEvent.ACTION_UP, px, py);
		frames(3);
	}

	public void back()
	{
		activity.onBackPressed();
		frame();
	}
}
