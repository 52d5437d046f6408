package com.seltetix.touch.fill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Color;

import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;
import com.seltetix.touch.fill.ds.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpTexShots
{
	static class Rec extends SpriteBatcher
	{
		ScreenHandler s;
		Bitmap frame = Bitmap.createBitmap(GameHost.WIDTH, GameHost.HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(frame);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Rec(ScreenHandler s) { super(null, 10); this.s = s; }
		public void beginBatch(Texture t) {}
		public void endBatch() {}
		public void drawSprite(float x, float y, float w, float h, TextureRegion r) { drawSprite(x, y, w, h, 0, r); }
		public void drawSprite(float x, float y, float w, float h, float angle, TextureRegion r)
		{
			if (r == null) { System.out.println("NULL REGION"); return; }
			Bitmap b = r.texture.bitmap;
			Rect src = new Rect((int) (r.u1 * b.getWidth()), (int) (r.v1 * b.getHeight()), (int) (r.u2 * b.getWidth()), (int) (r.v2 * b.getHeight()));
			float sx = GameHost.WIDTH / s.WORLD_WIDTH, sy = GameHost.HEIGHT / s.WORLD_HEIGHT;
			float cx = x * sx, cy = GameHost.HEIGHT - y * sy;
			c.save();
			c.rotate(-angle, cx, cy);
			c.drawBitmap(b, src, new RectF(cx - w * sx / 2, cy - h * sy / 2, cx + w * sx / 2, cy + h * sy / 2), p);
			c.restore();
		}
		public void drawSprite(float[] v, TextureRegion r)
		{
			Bitmap b = r.texture.bitmap;
			Rect src = new Rect((int) (r.u1 * b.getWidth()), (int) (r.v1 * b.getHeight()), (int) (r.u2 * b.getWidth()), (int) (r.v2 * b.getHeight()));
			Bitmap sub = Bitmap.createBitmap(b, src.left, src.top, Math.max(1, src.width()), Math.max(1, src.height()));
			float sx = GameHost.WIDTH / s.WORLD_WIDTH, sy = GameHost.HEIGHT / s.WORLD_HEIGHT;
			int[] order = { 6, 4, 0, 2 };
			float[] mesh = new float[8];
			for (int i = 0; i < 4; i++)
			{
				mesh[i * 2] = v[order[i]] * sx;
				mesh[i * 2 + 1] = GameHost.HEIGHT - v[order[i] + 1] * sy;
			}
			c.drawBitmapMesh(sub, 1, 1, mesh, 0, null, 0, p);
		}
		void shot(GameHost host, String name) throws Exception
		{
			frame.eraseColor(Color.BLACK);
			host.frame();
			FileOutputStream out = new FileOutputStream("/tmp/texshots/" + name + ".png");
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	static Object get(Object o, String f) throws Exception
	{
		Field fl = o.getClass().getDeclaredField(f);
		fl.setAccessible(true);
		return fl.get(o);
	}

	static void run(GameHost host, int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			Thread.sleep(16);
			host.frame();
		}
	}

	@Test
	public void shots() throws Exception
	{
		final GameHost host = new GameHost();
		final ScreenHandler s = host.screens();
		Rec rec = new Rec(s);
		s.batcher = rec;
		ArrayList<Integer> seen = new ArrayList<Integer>();
		for (int i = 0; i < 5000 && s.getCurrentScreen() == ScreenHandler.LOADING_SCREEN; i++)
		{
			int cur = (Integer) get(s.loadingScreen, "currentPercentage");
			Thread.sleep(10);
			if (seen.isEmpty() || seen.get(seen.size() - 1) != cur)
				seen.add(cur);
			if (i == 150)
				rec.shot(host, "loading");
			else
				host.frame();
		}
		System.out.println("PERCENTAGES " + seen);
		run(host, 5);
		rec.shot(host, "home");
		host.back();
		run(host, 40);
		rec.shot(host, "exit");
		host.back();
		run(host, 20);
		host.back();
		run(host, 40);
		Button play = (Button) get(s.homeScreen, "play");
		host.tap(play.position.x, play.position.y);
		run(host, 40);
		rec.shot(host, "theme");
		Button locked = (Button) get(s.themeScreen, "boxLocked");
		host.tap(locked.position.x, locked.position.y);
		run(host, 5);
		rec.shot(host, "unlock");
		host.back();
		run(host, 10);
		Button ball = (Button) get(s.themeScreen, "ballPlay");
		host.tap(ball.position.x, ball.position.y);
		run(host, 80);
		rec.shot(host, "speed");
		Button start = (Button) get(s.themeScreen, "start");
		host.tap(start.position.x, start.position.y);
		run(host, 40);
		rec.shot(host, "game");
		host.back();
		run(host, 40);
		rec.shot(host, "pause");
		Object win = get(s.gameScreen, "winPopUp");
		win.getClass().getMethod("init").invoke(win);
		win.getClass().getMethod("setScore", int.class).invoke(win, 1234);
		win.getClass().getMethod("checkToShowButtons").invoke(win);
		s.gameScreen.currentState = 2;
		run(host, 90);
		rec.shot(host, "win");
		Object lose = get(s.gameScreen, "losePopUp");
		lose.getClass().getMethod("init").invoke(lose);
		s.gameScreen.currentState = 3;
		run(host, 100);
		rec.shot(host, "lose");
	}
}
