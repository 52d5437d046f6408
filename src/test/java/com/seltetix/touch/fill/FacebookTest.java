/*
 * Drives Facebook features through a Robolectric MainActivity and checks their effect on the Graph
 * object and on the latest dialog or toast. Each action is followed by idle, since callbacks and
 * dialogs only appear once the main looper's queued tasks run. Session's active session and the
 * Graph instance are static and shared between tests, so start clears the session and granted
 * permissions, tests compare counts before and after rather than absolute sizes, and a test that
 * adds friends removes them again.
 */
package com.seltetix.touch.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.FacebookRequestError;
import com.facebook.Graph;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.touch.fill.android.ui.FriendsSelectorDialog;
import com.seltetix.touch.fill.android.ui.LeaderBoardScoreDialog;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;
import com.seltetix.touch.fill.ds.Button;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Facebook jobs through MainActivity against the in-memory graph of the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	/**
	 * Current host; open and restart replace it, and activity always follows it.
	 */
	private GameHost host;
	private MainActivity activity;
	/**
	 * The same instance in every test; only granted is cleared in start, so scores, posts and
	 * requests keep what earlier tests left.
	 */
	private Graph graph;

	@Before
	public void start()
	{
		// Starts each test with no active Session and, below, no granted permissions, so publish
		// permission must be earned again.
		Session.setActiveSession(null);
		graph = Graph.get();
		graph.granted.clear();
		open(new GameHost());
	}

	private void open(GameHost newHost)
	{
		host = newHost;
		// Gives the new activity window focus before any helper uses activity.
		host.controller.windowFocusChanged(true);
		activity = host.activity;
	}

	@After
	public void end()
	{
		// The leaderboard test calls this itself before opening another host, and it runs again
		// after the test on that new host.
		host.controller.pause().stop().destroy();
		Session.setActiveSession(null);
	}

	/** A new activity in the same process: the open session stays. */
	private void restart()
	{
		// Unlike end, the Session is left alone.
		host.controller.pause().stop().destroy();
		open(new GameHost());
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FacebookHandler handler()
	{
		// Fetched on each call with the current activity rather than kept in a field.
		return FacebookHandler.getInstance(activity, activity.getAppId());
	}

	private void login()
	{
		handler().handleLogin();
		idle();
	}

	private AlertDialog latestAlert()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String rowText(ListView list, int pos, int id)
	{
		// Asks the adapter for a fresh row (no recycled view) and reads the TextView with the
		// given id.
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void leaderboardAfterLoginListsScoresBestFirst() throws Exception
	{
		// The default host never reached the home screen, so it is torn down and GameHost.home
		// runs frames until it does.
		end();
		open(GameHost.home());
		// buttonList is private in HomeScreen, so it is read by reflection to find the score
		// button's world position.
		Field field = HomeScreen.class.getDeclaredField("buttonList");
		field.setAccessible(true);
		for (Object o : (List<?>) field.get(host.screens().homeScreen))
		{
			Button button = (Button) o;
			if (button.getId() == HomeScreen.SCORE_ID)
				host.tap(button.position.x, button.position.y);
		}
		idle();
		assertTrue(handler().isLoggedIn());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LeaderBoardScoreDialog && dialog.isShowing());
		ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.viewfliper_score);
		assertEquals(LeaderBoardScoreDialog.SCORE_SCREEN, flipper.getDisplayedChild());

		// Expected rows: the graph's scores sorted highest first, for example scores 5, 12 and 7
		// give rows 1: 12, 2: 7, 3: 5.
		List<Integer> best = new ArrayList<Integer>(graph.scores.values());
		Collections.sort(best, Collections.reverseOrder());
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		assertEquals(best.size(), list.getAdapter().getCount());
		for (int i = 0; i < best.size(); i++)
		{
			assertEquals("" + (i + 1), rowText(list, i, R.id.no));
			assertEquals("" + best.get(i), rowText(list, i, R.id.score));
		}
		// The player's own score on the graph must also be the best score stored in shared
		// preferences.
		String me = graph.me.getString("id");
		assertEquals((int) graph.scores.get(me), new TouchAndFillSharedPreferences(activity).getBestScore());
	}

	@Test
	public void bragOpensFeedDialogAndItsSendPosts()
	{
		// The stored best score 321 must reach the posted description.
		new TouchAndFillSharedPreferences(activity).setBestScore(321);
		int posts = graph.posts.size();
		activity.handleBrag();
		idle();
		AlertDialog dialog = latestAlert();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(posts + 1, graph.posts.size());
		assertTrue(graph.posts.get(posts).getString("description").contains("321"));
		assertEquals("Successfully Posted", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void challengeSendsBatchesOf50AndTryAgainResendsTheFailedOne() throws Exception
	{
		// Pads the friend list to 120 with made-up ids; with three seed friends the first added is
		// 91003, named Friend 1003.
		List<JSONObject> seedFriends = new ArrayList<JSONObject>(graph.friends);
		for (int i = graph.friends.size(); i < 120; i++)
			graph.friends.add(new JSONObject().put("id", "9" + (1000 + i)).put("name", "Friend " + (1000 + i)));
		try
		{
			int sent = graph.requests.size();
			activity.handleChallengefriends();
			idle();
			// Closed unused, the selector does not come back when the session's token is updated.
			Dialog unused = ShadowDialog.getLatestDialog();
			unused.dismiss();
			handler().requestPublishPermissions(activity);
			idle();
			assertSame(unused, ShadowDialog.getLatestDialog());
			// The second call shows a FriendsSelectorDialog; checking R.id.checkBox and pressing
			// done leads to requests for all 120 friends, as the final count shows.
			activity.handleChallengefriends();
			idle();
			Dialog selector = ShadowDialog.getLatestDialog();
			assertTrue(selector instanceof FriendsSelectorDialog);
			ViewFlipper flipper = (ViewFlipper) selector.findViewById(R.id.viewflipper);
			assertEquals(FriendsSelectorDialog.FRIENDS_SCREEN, flipper.getDisplayedChild());
			((CheckBox) selector.findViewById(R.id.checkBox)).setChecked(true);
			selector.findViewById(R.id.button_done).performClick();
			idle();

			// The first batch is sent, the second batch's dialog is cancelled, which shows a plain
			// alert reading Request cancelled; its positive button and the two after it lead to
			// the rest being sent.
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			AlertDialog popup = latestAlert();
			assertFalse(popup instanceof WebDialog);
			assertEquals("Request cancelled", shadowOf(popup).getMessage().toString());
			popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();

			assertEquals(sent + 3, graph.requests.size());
			// 120 friends in batches of at most 50 give 50 + 50 + 20.
			int[] sizes = { 50, 50, 20 };
			List<String> all = new ArrayList<String>();
			for (int i = 0; i < 3; i++)
			{
				String[] to = graph.requests.get(sent + i).getString("to").split(",");
				assertEquals(sizes[i], to.length);
				for (String id : to)
					all.add(id);
			}
			// 120 distinct recipients means the retried batch sent nobody twice.
			assertEquals(120, new HashSet<String>(all).size());
			assertEquals("120/120 friends challenged ", ShadowToast.getTextOfLatestToast());
		} finally
		{
			// JSONObject keeps Object's equals, so retainAll keeps only the seed objects
			// themselves and drops every added friend.
			graph.friends.retainAll(seedFriends);
		}
	}

	@Test
	public void submitScoreAsksForThePublishPermissionThenPosts()
	{
		login();
		String me = graph.me.optString("id");
		handler().setScore(98765);
		activity.handleSubmitScore();
		idle();
		// start cleared granted, so without the publish permission the score is not yet on the
		// graph.
		assertFalse(Integer.valueOf(98765).equals(graph.scores.get(me)));
		AlertDialog error = latestAlert();
		assertEquals(activity.getString(R.string.error_permission), shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(handler().hasPublishPermissions());
		assertEquals(98765, (int) graph.scores.get(me));
		assertEquals("Score posted successfully to Facebook", ShadowToast.getTextOfLatestToast());
		// After a finished post the pending action is back to -1.
		assertEquals(-1, handler().getPendingAction());
	}

	@Test
	public void dailyStoryIsPostedOnceADay()
	{
		// Granted before login, so the login itself posts the day's story.
		graph.granted.add("publish_actions");
		int posts = graph.posts.size();
		login();
		assertEquals(posts + 1, graph.posts.size());

		// A restart on the same day posts nothing more.
		restart();
		idle();
		assertEquals(posts + 1, graph.posts.size());

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Stores a different day of month: today 15 stores 14, but today 1 stores 2 since 1 - 1
		// would give 0.
		new TouchAndFillSharedPreferences(activity).saveDate(today == 1 ? 2 : today - 1);
		restart();
		idle();
		assertEquals(posts + 2, graph.posts.size());
		assertTrue(graph.posts.get(posts + 1).getString("description").startsWith("I just played"));
	}

	@Test
	public void pictureFromALoopbackServerReachesItsViewButNotARowGivenToAnotherFriend() throws Exception
	{
		final AtomicInteger hits = new AtomicInteger();
		final CountDownLatch late = new CountDownLatch(1);
		// Port 0 lets the system pick a free loopback port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				int size = 4;
				// late.png blocks until the latch is released and serves an 8 by 8 PNG; every
				// other path counts a hit and serves 4 by 4, so width shows which reply a view
				// holds.
				if (exchange.getRequestURI().getPath().equals("/late.png"))
				{
					size = 8;
					try
					{
						late.await();
					} catch (InterruptedException e)
					{
						throw new IOException(e);
					}
				} else
					hits.incrementAndGet();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				// The exact body length is sent in the headers before the body is written.
				exchange.sendResponseHeaders(200, png.size());
				OutputStream out = exchange.getResponseBody();
				png.writeTo(out);
				out.close();
			}
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
			// Empties every cache so the first download must reach the server, giving one hit.
			activity.downloader.clearAllCache();
			ImageView first = waitForPicture(url);
			assertEquals(1, hits.get());
			assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

			ImageView cached = new ImageView(activity);
			activity.downloader.downloadImage(url, cached);
			// assertSame right after downloadImage, with no waiting, shows the second view gets
			// the very Bitmap object from memory at once.
			assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) cached.getDrawable()).getBitmap());
			activity.downloader.clearMemoryCache();
			waitForPicture(url);
			// Still one hit after clearing memory, so the picture came from a cache that
			// clearMemoryCache leaves alone; after clearAllCache the server is hit again.
			assertEquals(1, hits.get());
			activity.downloader.clearAllCache();
			waitForPicture(url);
			assertEquals(2, hits.get());

			// A row waits for one friend's picture, then is given to another whose picture is at hand.
			String lateUrl = url.replace("pic", "late");
			ImageView row = new ImageView(activity);
			activity.downloader.downloadImage(lateUrl, row);
			activity.downloader.downloadImage(url, row);
			late.countDown();
			Map<?, ?> memory = (Map<?, ?>) GameHost.field(activity.downloader, "memoryCache");
			// Waits up to 500 times 10 ms for the late picture to land in the private memoryCache,
			// then a little longer before running queued tasks.
			for (int i = 0; i < 500 && !memory.containsKey(lateUrl); i++)
				Thread.sleep(10);
			Thread.sleep(100);
			idle();
			// The row keeps the 4-pixel picture, not the 8-pixel one that arrived later for the
			// row's earlier friend.
			assertEquals(4, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
		} finally
		{
			// Releases the latch again so a test that failed early does not leave the server
			// thread blocked.
			late.countDown();
			server.stop(0);
		}
	}

	private ImageView waitForPicture(String url) throws InterruptedException
	{
		ImageView view = new ImageView(activity);
		activity.downloader.downloadImage(url, view);
		// Polls up to 500 times, about five seconds of sleeps, running queued tasks between polls.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++)
		{
			Thread.sleep(10);
			idle();
		}
		assertNotNull(view.getDrawable());
		return view;
	}

	@Test
	public void errorBranches() throws Exception
	{
		// The friend list is fetched after the session closed: the error page, then try again
		// with a new login lists the friends.
		idle();
		activity.handleChallengefriends();
		// Runs only the first queued task, so the session is closed before the remaining queued
		// work runs.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Session.getActiveSession().closeAndClearTokenInformation();
		idle();
		Dialog selector = ShadowDialog.getLatestDialog();
		ViewFlipper flipper = (ViewFlipper) selector.findViewById(R.id.viewflipper);
		assertEquals(FriendsSelectorDialog.ERROR_SCREEN, flipper.getDisplayedChild());
		assertTrue(((TextView) selector.findViewById(R.id.errorMsg)).getText().toString().contains("not open"));
		handler().handleLogin();
		selector.findViewById(R.id.tryagain).performClick();
		// Try again switches to FETCHING_SCREEN at once, before idle lets the fetch finish.
		assertEquals(FriendsSelectorDialog.FETCHING_SCREEN, flipper.getDisplayedChild());
		idle();
		assertEquals(FriendsSelectorDialog.FRIENDS_SCREEN, flipper.getDisplayedChild());
		selector.dismiss();
		idle();

		// The session closes before the score is posted: the post asks to log in again, whose
		// button logs in.
		handler().setScore(10);
		activity.handleSubmitScore();
		Session.getActiveSession().closeAndClearTokenInformation();
		idle();
		AlertDialog error = latestAlert();
		assertEquals(activity.getString(R.string.error_authentication_reopen), shadowOf(error).getMessage().toString());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(handler().isLoggedIn());
		// Clears the pending action left by the failed submit so the later steps start without
		// one.
		handler().setPendingAction(-1);

		// A feed dialog sent after the session closed gives a network error.
		activity.handleBrag();
		AlertDialog feed = latestAlert();
		Session.getActiveSession().closeAndClearTokenInformation();
		feed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Network Error ", ShadowToast.getTextOfLatestToast());

		// The leaderboard shows each category's text on its error page.
		login();
		handler().setPendingAction(-1);
		LeaderBoardScoreDialog board = new LeaderBoardScoreDialog(activity);
		// Each row: error code, expected message, expected button text; codes 2, 4, -1 and 999
		// offer Try again, the rest Ok, e.g. 190 shows error_authentication_reopen with Ok.
		Object[][] cases = {
				{ 102, activity.getString(R.string.error_authentication_retry, activity.getString(com.facebook.android.R.string.com_facebook_requesterror_relogin)), "Ok" },
				{ 459, activity.getString(R.string.error_authentication_retry, ""), "Ok" },
				{ 190, activity.getString(R.string.error_authentication_reopen), "Ok" },
				{ 200, activity.getString(R.string.error_permission), "Ok" },
				{ 2, activity.getString(R.string.error_server), "Try again" },
				{ 4, activity.getString(R.string.error_server), "Try again" },
				{ 100, activity.getString(R.string.error_bad_request, "bad"), "Ok" },
				{ -1, activity.getString(R.string.network_error), "Try again" },
				{ 999, activity.getString(R.string.error_unknown, "bad"), "Try again" } };
		ViewFlipper scores = (ViewFlipper) board.findViewById(R.id.viewfliper_score);
		android.widget.Button tryAgain = (android.widget.Button) board.findViewById(R.id.tryagain);
		for (Object[] c : cases)
		{
			board.onFetchScore(new FacebookRequestError((Integer) c[0], "OAuthException", "bad"), null);
			assertEquals(LeaderBoardScoreDialog.ERROR_SCREEN, scores.getDisplayedChild());
			assertEquals(c[1], ((TextView) board.findViewById(R.id.errorMsg)).getText().toString());
			assertEquals(c[2], tryAgain.getText().toString());
		}
		// The last case, 999, left the button as Try again, which brings back SCORE_SCREEN.
		tryAgain.performClick();
		idle();
		assertEquals(LeaderBoardScoreDialog.SCORE_SCREEN, scores.getDisplayedChild());
		// A reply whose only entry holds just a score still ends on the error page with the
		// default text.
		board.onFetchScore(null, "{\"data\":[{\"score\":\"1\"}]}");
		assertEquals(LeaderBoardScoreDialog.ERROR_SCREEN, scores.getDisplayedChild());
		assertEquals(activity.getString(R.string.error_dialog_default_text), ((TextView) board.findViewById(R.id.errorMsg)).getText().toString());
	}
}
