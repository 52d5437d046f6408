/*
 * Plays rounds on the game screen through the activity, growing balls or boxes by touch inside the
 * walled area and checking the score, lives, ball count, fill bar and the win, lose and pause
 * popups. Helpers read private game state by reflection, measure the filled area from the physics
 * world, and pick touch points by scanning a grid for the spot with the most free room. place
 * grows a shape while frames run, and hitEnemy touches just ahead of an enemy so the new shape
 * meets it. Tests compare the fill bar, whose full width is 3.6, with the filled share of the
 * target area.
 */
package com.seltetix.touch.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.seltetix.touch.fill.ds.AngledGameObject;
import com.seltetix.touch.fill.ds.Ball;
import com.seltetix.touch.fill.ds.Boundary;
import com.seltetix.touch.fill.ds.Box;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.particleanimation.Particle;
import com.seltetix.touch.fill.texture.GameScreenTH;
import com.seltetix.touch.fill.texture.TextureInfo;
import com.v2.bros.framework.physics.shape.PhysicsBox;
import com.v2.bros.framework.physics.shape.PhysicsCircle;
import com.v2.bros.game.particle.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Play (jobs 9 to 12) through MainActivity, started from home's play, the ball (or mix) theme
 * and the speed slider's start; shapes are grown by touches in the walled area.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
	private GameHost host;
	private ScreenHandler s;
	private GameScreen game;

	/**
	 * Stores the host with its screen handler and game screen; each test calls it first.
	 */
	private void open(GameHost h)
	{
		host = h;
		s = h.screens();
		game = s.gameScreen;
	}

	@After
	public void end()
	{
		host.controller.pause().stop().destroy();
	}

	private Object get(String name)
	{
		return GameHost.field(game, name);
	}

	private int count(String name)
	{
		return (Integer) get(name);
	}

	private float bar()
	{
		// The fill bar's current width.
		return ((Button) get("inner")).bounds.width;
	}

	private List<?> enemies()
	{
		return (List<?>) get("movingObjList");
	}

	/**
	 * Rebuilds a number from its visible glyphs, taking the index of each glyph's region in the
	 * string's own numList as the digit.
	 */
	private static String text(GLString digits)
	{
		List<?> glyphs = (List<?>) GameHost.field(digits, "numList");
		String t = "";
		for (Button b : digits.getViewList())
			if (b.isVisible())
				t += glyphs.indexOf(b.getTextureRegion());
		return t;
	}

	private static Body body(Object o)
	{
		// Game shapes and enemies are either PhysicsCircle or PhysicsBox.
		return o instanceof PhysicsCircle ? ((PhysicsCircle) o).body : ((PhysicsBox) o).body;
	}

	private static float size(Object o)
	{
		// A circle's radius, or 0.71 of a box's width, used as the distance from the centre that
		// the shape takes up.
		return o instanceof PhysicsCircle ? ((PhysicsCircle) o).twiceRadius / 2 : ((PhysicsBox) o).width * 0.71f;
	}

	private List<Object> shapes()
	{
		// Bodies whose user data is a Ball or a Box count as placed shapes.
		Array<Body> bodies = new Array<Body>();
		((World) get("world")).getBodies(bodies);
		List<Object> list = new ArrayList<Object>();
		for (Body b : bodies)
			if (b.getUserData() instanceof Ball || b.getUserData() instanceof Box)
				list.add(b.getUserData());
		return list;
	}

	private float area()
	{
		float a = 0;
		for (Object o : shapes())
			a += o instanceof Ball ? Math.PI * size(o) * size(o) : ((Box) o).width * ((Box) o).height;
		return a;
	}

	private float target()
	{
		Boundary w = (Boundary) get("boundary");
		// 65% of the walled area; a 6 by 10 area gives a target of 39.
		return w.width * w.height * 0.65f;
	}

	/** Free room around a point: to the walls, the placed shapes and, with a margin, the enemies. */
	private float clearance(float x, float y, List<Object> shapes, boolean enemies)
	{
		Boundary w = (Boundary) get("boundary");
		// Starts with the distance to the nearest wall: half the width or height minus how far the
		// point lies from the centre on that axis. For example, width 6 centred at 3.2 and x 0.5
		// give 3 - 2.7 = 0.3.
		float c = Math.min(w.width / 2 - Math.abs(x - w.position.x), w.height / 2 - Math.abs(y - w.position.y));
		for (Object o : shapes)
			c = Math.min(c, body(o).getPosition().dst(x, y) - size(o));
		if (enemies)
			for (Object o : enemies())
				c = Math.min(c, body(o).getPosition().dst(x, y) - size(o) - 0.6f);
		return c;
	}

	private float[] spot()
	{
		List<Object> shapes = shapes();
		// best holds x, y and clearance; it starts at -1 so that any spot with room replaces it.
		float[] best = { 0, 0, -1 };
		// Scans a 0.1 grid over x 0.3 to 6.2 and y 1 to 10.4 and keeps the point with the most
		// room.
		for (float x = 0.3f; x < 6.2f; x += 0.1f)
			for (float y = 1f; y < 10.4f; y += 0.1f)
			{
				float c = clearance(x, y, shapes, true);
				if (c > best[2])
					best = new float[] { x, y, c };
			}
		return best;
	}

	private float gap(Object shape)
	{
		// Edge-to-edge distance to the nearest enemy; 99 when there are none.
		float g = 99;
		for (Object e : enemies())
			g = Math.min(g, body(e).getPosition().dst(body(shape).getPosition()) - size(e) - size(shape));
		return g;
	}

	/** The area that one frame of growth (1/60 s) adds to a growing shape, with a tenth to spare. */
	private float step(Object shape)
	{
		// d is the amount added to r in one frame: amountToscaleWidth over timeDuration, divided
		// by 60, plus a tenth. For example, 1.2 over 1 gives d = 1.1 x 1.2 / 60 = 0.022.
		float d = 1.1f * (Float) get("amountToscaleWidth") / (Float) get("timeDuration") / 60;
		float r = shape instanceof Ball ? size(shape) : ((Box) shape).width / 2;
		// The added area is pi for a ball, or 4 for a box (whose area is 4 r squared), times the
		// growth in r squared.
		return (float) ((shape instanceof Ball ? Math.PI : 4) * ((r + d) * (r + d) - r * r));
	}

	/** A touch on the widest free spot; held, the shape grows until it stops or an enemy comes near. */
	private Object place(boolean hold)
	{
		// Touches down at the roomiest spot and reads the created shape at once.
		float[] p = spot();
		host.touchWorld(MotionEvent.ACTION_DOWN, p[0], p[1]);
		Object shape = get("currentCreatedObj");
		// While the touch is held, frames run until growth stops or the shape's edge comes within
		// 0.4 of an enemy.
		while (hold && get("currentCreatedObj") != null && gap(shape) > 0.4f)
			host.frame();
		// Lifting ends growth and fixes the shape in place.
		host.touchWorld(MotionEvent.ACTION_UP, p[0], p[1]);
		return shape;
	}

	/** A touch just ahead of the first enemy, so the new shape overlaps it at the next step. */
	private void hitEnemy()
	{
		final Vector2 p = new Vector2();
		host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Each frame predicts the first enemy's position one frame ahead, then 0.3 further
				// along its direction of travel.
				Body e = body(enemies().get(0));
				Vector2 v = e.getLinearVelocity();
				p.set(e.getPosition()).mulAdd(v, 1 / 60f).mulAdd(v.nor(), 0.3f);
				// Waits until that point has more than 0.4 of room from walls and placed shapes,
				// enemies ignored, so the touch lands in open space in the enemy's path.
				return clearance(p.x, p.y, shapes(), false) > 0.4f;
			}
		}, 300);
		host.touchWorld(MotionEvent.ACTION_DOWN, p.x, p.y);
		host.touchWorld(MotionEvent.ACTION_UP, p.x, p.y);
	}

	private void waitFor(final Object popup, final String field, final float more)
	{
		assertTrue(host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Ready when the popup background has stopped animating and, if a field is named,
				// that float exceeds more, such as the lose popup's wait passing 1.5.
				return !((Button) GameHost.field(popup, "background")).isAnimating()
						&& (field == null || (Float) GameHost.field(popup, field) > more);
			}
		}, 200));
	}

	private void waitForState(final int state)
	{
		assertTrue(host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return game.currentState == state;
			}
		}, 100));
		// One more frame after the state changes.
		host.frame();
	}

	@Test
	public void touchGrowsDragMovesLiftFreezesAnEnemyHitCostsALifeAndFillingWins()
	{
		open(GameHost.game());
		// A high stored best score must come through the win unchanged.
		s.sharedPreferences.setBestScore(100000);
		float[] p = spot();
		// dx points away from the first enemy, so the drag does not steer the ball into it.
		float dx = p[0] > body(enemies().get(0)).getPosition().x ? 0.5f : -0.5f;
		host.touchWorld(MotionEvent.ACTION_DOWN, p[0], p[1]);
		Ball ball = (Ball) get("currentCreatedObj");
		host.touchWorld(MotionEvent.ACTION_MOVE, p[0] + dx, p[1]);
		host.frames(12);
		// After 12 frames the held ball has followed the drag to within 0.15 and grown past 0.6
		// across.
		assertEquals(p[0] + dx, ball.body.getPosition().x, 0.15f);
		assertTrue(ball.twiceRadius > 0.6f);
		host.touchWorld(MotionEvent.ACTION_UP, p[0] + dx, p[1]);
		float r = ball.twiceRadius / 2;
		host.frames(10);
		// Once released, its size stays the same over ten frames.
		assertEquals(r * 2, ball.twiceRadius, 0);
		// One placed ball gives a score of 5, leaves 29 of 30 balls, and sets the bar to the
		// circle's share of the target times 3.6.
		assertEquals(5, count("score"));
		assertEquals("5", text((GLString) get("scoreNumber")));
		assertEquals("29", text((GLString) get("ballDigit")));
		assertEquals(Math.PI * r * r / target() * 3.6f, bar(), 0.001f);
		// Region 30 of the game sheet must not overlap any other defined region among ids 1 to
		// 124.
		TextureInfo outer = GameScreenTH.getTI(30);
		for (int id = 1; id <= 124; id++)
		{
			TextureInfo o = GameScreenTH.getTI(id);
			assertTrue(id == 30 || o == null || outer.x + outer.width <= o.x || o.x + o.width <= outer.x
					|| outer.y + outer.height <= o.y || o.y + o.height <= outer.y);
		}

		// Hitting an enemy costs a life and a ball but no score, and places no shape.
		hitEnemy();
		assertEquals("2", text((GLString) get("lifeDigit")));
		assertEquals(28, count("noOfBallsRemaining"));
		assertEquals(5, count("score"));
		assertEquals(1, shapes().size());
		int popping = 0;
		// Exactly one scaled object is animating after the hit.
		for (AngledGameObject o : game.scaleObjList)
			popping += o.isAnimating() ? 1 : 0;
		assertEquals(1, popping);
		host.frames(5);
		// Five frames later the shared white colour's alpha is back at 1.
		assertEquals(1, Color.WHITE.a, 0);

		// Each held shape raises the filled area; the bar tracks it until the area reaches the
		// target and the game is won.
		while (game.currentState == GameScreen.GAME_STARTED)
		{
			assertTrue(area() < target());
			assertEquals(area() / target() * 3.6f, bar(), 0.001f);
			place(true);
		}
		assertEquals(GameScreen.GAME_WON, game.currentState);
		assertTrue(area() >= target());
		// At the win the bar is full, and the higher stored best score stays both in the popup and
		// in preferences.
		assertEquals(3.6f, bar(), 0);
		Object win = get("winPopUp");
		assertEquals("100000", text((GLString) GameHost.field(win, "previousBestScore")));
		assertEquals(100000, s.sharedPreferences.getBestScore());
		// Seventy frames let the win popup settle before its first icon returns home.
		host.frames(70);
		host.tap((Button) ((List<?>) GameHost.field(win, "iconList")).get(0));
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
	}

	@Test
	public void winPopupShowsScoreBestAndStarThenNextLevelHasOneMoreEnemyAndLife()
	{
		open(GameHost.game());
		// The hit spends one ball, leaving 29 for placing.
		hitEnemy();
		int placed = 0;
		for (; game.currentState == GameScreen.GAME_STARTED; placed++)
			place(true);
		assertEquals(2, count("life"));
		// Each placed shape scores 5 and each unused ball 10; for example, 20 placed gives 100 +
		// 90 = 190.
		int score = 5 * placed + 10 * (29 - placed);
		final Object win = get("winPopUp");
		// A tap on the next icon while the popup is still animating leaves the game won.
		host.tap((Button) ((List<?>) GameHost.field(win, "iconList")).get(1));
		assertEquals(GameScreen.GAME_WON, game.currentState);
		assertEquals("" + score, text((GLString) GameHost.field(win, "displayScore")));
		assertEquals("" + score, text((GLString) GameHost.field(win, "previousBestScore")));
		assertEquals(score, s.sharedPreferences.getBestScore());
		assertEquals(score, s.sharedPreferences.getTotalScore());
		// Waits for the star to finish, then ten frames; the win burst then has 128 active
		// particles.
		assertTrue(host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !(Boolean) GameHost.field(win, "showStar");
			}
		}, 200));
		host.frames(10);
		int sparks = 0;
		for (Particle p : game.particleManager.getParticles())
			sparks += p.active ? 1 : 0;
		assertEquals(128, sparks);

		// The next level has two enemies, three lives, 30 balls, the score carried over and an
		// empty area.
		host.tap((Button) ((List<?>) GameHost.field(win, "iconList")).get(1));
		assertEquals(GameScreen.GAME_STARTED, game.currentState);
		assertEquals(2, enemies().size());
		assertEquals("3", text((GLString) get("lifeDigit")));
		assertEquals("30", text((GLString) get("ballDigit")));
		assertEquals("" + score, text((GLString) get("scoreNumber")));
		assertEquals(0, bar(), 0);
		assertEquals(0, shapes().size());

		// Losing on that level and retrying goes back to one enemy.
		loseLives();
		host.tap((Button) GameHost.field(get("losePopUp"), "retry"));
		waitForState(GameScreen.GAME_STARTED);
		assertEquals(1, enemies().size());
	}

	/**
	 * Three hits end the game with no lives left, then it waits until the lose popup's wait passes
	 * 1.5.
	 */
	private void loseLives()
	{
		for (int i = 0; i < 3; i++)
			hitEnemy();
		assertEquals(GameScreen.GAME_LOSE, game.currentState);
		assertEquals(0, count("life"));
		waitFor(get("losePopUp"), "wait", 1.5f);
	}

	@Test
	public void losePopupRetriesOrGoesHome()
	{
		open(GameHost.game());
		// One placed shape gives a total score of 5, which is saved when the game is lost.
		place(false);
		for (int i = 0; i < 3; i++)
			hitEnemy();
		Button retry = (Button) GameHost.field(get("losePopUp"), "retry");
		// A retry tapped before wait passes 1.5 is ignored; after that, retry restarts with 3
		// lives, 30 balls, an empty area and an empty bar.
		host.tap(retry);
		waitFor(get("losePopUp"), "wait", 1.5f);
		assertEquals(GameScreen.GAME_LOSE, game.currentState);
		host.tap(retry);
		waitForState(GameScreen.GAME_STARTED);
		assertEquals("3", text((GLString) get("lifeDigit")));
		assertEquals("30", text((GLString) get("ballDigit")));
		assertEquals(0, shapes().size());
		assertEquals(0, bar(), 0);
		assertEquals(5, s.sharedPreferences.getTotalScore());

		loseLives();
		host.tap((Button) GameHost.field(get("losePopUp"), "home"));
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
	}

	@Test
	public void backPausesTheGameAndThePopupResumesOrGoesHome()
	{
		open(GameHost.game());
		// Back pauses the game and shows the large ad layout.
		host.back();
		assertEquals(GameScreen.GAME_PAUSE, game.currentState);
		assertEquals(View.VISIBLE, s.largeAdLayout.getVisibility());
		Object pause = get("playPausePopUp");
		waitFor(pause, null, 0);
		Vector2 at = body(enemies().get(0)).getPosition().cpy();
		// While paused, a tap on the field creates no shape and the enemy does not move.
		host.tap(3.2f, 8f);
		assertEquals(0, shapes().size());
		assertEquals(at, body(enemies().get(0)).getPosition());

		// Resuming hides the ad, and the enemy moves more than 0.1 within three frames.
		host.tap((Button) GameHost.field(pause, "pause"));
		waitForState(GameScreen.GAME_STARTED);
		host.frames(3);
		assertEquals(View.GONE, s.largeAdLayout.getVisibility());
		assertTrue(at.dst(body(enemies().get(0)).getPosition()) > 0.1f);
		place(false);
		assertEquals(1, shapes().size());

		host.back();
		waitFor(pause, null, 0);
		// Home from the pause popup leaves with a total score of 5 from the one placed shape.
		host.tap((Button) GameHost.field(pause, "home"));
		assertEquals(ScreenHandler.HOME_SCREEN, s.getCurrentScreen());
		assertEquals(5, s.sharedPreferences.getTotalScore());
	}

	@Test
	public void everyShapeUsesABallAndTheLastOneLosesWithLivesLeft()
	{
		open(GameHost.game());
		// 29 unheld shapes use 29 of the 30 balls for 145 points, and the game goes on.
		for (int i = 0; i < 29; i++)
			place(false);
		assertEquals(GameScreen.GAME_STARTED, game.currentState);
		assertEquals(145, count("score"));
		// The 30th ball, lost on an enemy, ends the game even with two lives left; the total score
		// keeps 145.
		hitEnemy();
		assertEquals(0, count("noOfBallsRemaining"));
		assertEquals(2, count("life"));
		assertEquals(GameScreen.GAME_LOSE, game.currentState);
		assertEquals(145, s.sharedPreferences.getTotalScore());
		waitFor(get("losePopUp"), "wait", 1.5f);
	}

	@Test
	public void backWhileAShapeGrowsFreezesItAndTheNextGamePlaysOn()
	{
		open(GameHost.game());
		float[] p = spot();
		host.touchWorld(MotionEvent.ACTION_DOWN, p[0], p[1]);
		Ball ball = (Ball) get("currentCreatedObj");
		// Back while the ball grows pauses the game and drops the growing shape, whose 5 points
		// are already counted.
		host.back();
		assertEquals(GameScreen.GAME_PAUSE, game.currentState);
		assertNull(get("currentCreatedObj"));
		assertEquals(5, count("score"));
		host.touchWorld(MotionEvent.ACTION_UP, p[0], p[1]);
		Object pause = get("playPausePopUp");
		waitFor(pause, null, 0);
		host.tap((Button) GameHost.field(pause, "pause"));
		waitForState(GameScreen.GAME_STARTED);
		float size = ball.twiceRadius;
		host.frames(10);
		// After resuming, the ball does not grow again, and no life was lost.
		assertEquals(size, ball.twiceRadius, 0);
		assertEquals(3, count("life"));

		host.back();
		waitFor(pause, null, 0);
		host.tap((Button) GameHost.field(pause, "home"));
		// Going home and playing the ball theme again gives a game in which placing works.
		host.play("ballPlay");
		place(false);
		assertEquals(1, shapes().size());
		assertEquals(GameScreen.GAME_STARTED, game.currentState);
	}

	/** A touch on a side wall, a quick tap on the pause popup, and the last ball that passes the target. */
	@Test
	public void wallTouchesQuickPauseTapsAndTheLastBallPastTheTarget() throws Exception
	{
		open(GameHost.game());
		// A touch at screen x 1, on the side wall, starts no shape.
		host.touch(MotionEvent.ACTION_DOWN, 1, GameHost.HEIGHT / 2);
		assertNull(get("currentCreatedObj"));
		host.touch(MotionEvent.ACTION_UP, 1, GameHost.HEIGHT / 2);
		assertEquals(0, shapes().size());

		host.back();
		Object pause = get("playPausePopUp");
		waitFor(pause, null, 0);
		// A quick tap on the pause button still resumes the game.
		host.quickTap((Button) GameHost.field(pause, "pause"));
		waitForState(GameScreen.GAME_STARTED);

		// Held shapes fill the area; the one that passes the target while it grows is made the last ball.
		Field balls = GameScreen.class.getDeclaredField("noOfBallsRemaining");
		// Opened for writing, so the ball count can be forced below.
		balls.setAccessible(true);
		while (true)
		{
			assertEquals(GameScreen.GAME_STARTED, game.currentState);
			float[] p = spot();
			host.touchWorld(MotionEvent.ACTION_DOWN, p[0], p[1]);
			Object shape = get("currentCreatedObj");
			// The release's frame grows the shape once more, so one a step short of the target is held on.
			while (get("currentCreatedObj") != null && area() < target() && (gap(shape) > 0.4f || area() + step(shape) >= target()))
				host.frame();
			// The shape is the last one when it is still growing and the area has reached the
			// target.
			boolean last = get("currentCreatedObj") != null && area() >= target();
			if (last)
				balls.setInt(game, 1);
			host.touchWorld(MotionEvent.ACTION_UP, p[0], p[1]);
			if (last)
				break;
		}
		// The game ends as lost even though the area reached the target, and the total score
		// equals the score.
		assertEquals(GameScreen.GAME_LOSE, game.currentState);
		assertTrue(area() >= target());
		assertEquals(count("score"), s.sharedPreferences.getTotalScore());
	}

	/** Mix theme: a box first, then ball and box by turns. */
	@Test
	public void collisionsFreezeOnShapesDestroyOnEnemiesAndIgnoreWalls()
	{
		// Opens home first to unlock the mix theme, then starts the game with it.
		GameHost h = GameHost.home();
		h.screens().sharedPreferences.unLockMixTheme(false);
		open(h.play("mixPlay"));
		// The first shape is spent on this hit, so the next one is a ball.
		hitEnemy();
		assertEquals(2, count("life"));
		assertEquals(0, shapes().size());

		// Just above the touch limit, next to the wall on the side away from the first enemy; side
		// points back toward the middle.
		float y = (Float) get("touchYLimit") + 0.35f;
		float x = body(enemies().get(0)).getPosition().x > 3.2f ? 0.35f : 6.05f;
		float side = x < 3.2f ? 1 : -1;
		// Touching the wall, the ball keeps growing for 12 frames, past 0.8 across.
		Ball ball = (Ball) grow(x, y, 12);
		assertSame(ball, get("currentCreatedObj"));
		assertTrue(ball.twiceRadius > 0.8f);
		lift();
		assertEquals(5, count("score"));

		// A box started 0.35 beyond the ball's edge stops growing when it meets the ball, before
		// 30 frames, and stays under 1 wide.
		Box box = (Box) grow(body(ball).getPosition().x + side * (size(ball) + 0.35f), body(ball).getPosition().y, 30);
		assertNull(get("currentCreatedObj"));
		lift();
		assertTrue(box.width < 1);
		// A ball started beside the box likewise stops on touching it; three shapes score 15, and
		// two lives remain.
		Ball ball2 = (Ball) grow(body(box).getPosition().x + side * (box.width / 2 + 0.35f), body(box).getPosition().y, 30);
		assertNull(get("currentCreatedObj"));
		lift();
		assertTrue(ball2.twiceRadius < 1);
		assertEquals(15, count("score"));
		assertEquals(2, count("life"));

		// Tapping on a placed box and just below the touch limit creates nothing: still three
		// shapes, and 26 balls (30 less the hit and three shapes).
		host.tap(body(box).getPosition().x, body(box).getPosition().y);
		host.tap(3.2f, y - 0.5f);
		assertEquals(3, shapes().size());
		assertEquals(26, count("noOfBallsRemaining"));
	}

	/** Waits for the enemy to be far, then touches and holds while the shape grows, up to the given frames. */
	private Object grow(final float x, final float y, int frames)
	{
		// Twenty frames first, then waits until the first enemy is more than 2.5 from the point.
		host.frames(20);
		host.runUntil(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return body(enemies().get(0)).getPosition().dst(x, y) > 2.5f;
			}
		}, 300);
		host.touchWorld(MotionEvent.ACTION_DOWN, x, y);
		Object shape = get("currentCreatedObj");
		// Runs frames until the given count is reached or growth stops.
		for (int i = 0; i < frames && get("currentCreatedObj") != null; i++)
			host.frame();
		return shape;
	}

	private void lift()
	{
		// The release position does not matter here.
		host.touchWorld(MotionEvent.ACTION_UP, 0, 0);
	}
}
