/*
 * Hosts the game as the GL activity that starts the ScreenHandler, and ties it to the Facebook
 * SDK, Flurry analytics, ChartBoost and a profile image downloader. Facebook actions (leaderboard,
 * score submit, brag, challenge) record a pending action with FacebookHandler when a login is
 * needed; when the session reaches OPENED, checkForPendingAction replays it. Friend challenges go
 * out in batches of at most 50, with progress kept in shared counters that the invited callback
 * advances and that completion or cancel resets. A story is posted at most once a day when the
 * user is logged in with publish permission.
 */
package com.seltetix.touch.fill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.v2.bros.game.gl.framework.Screen;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.fb.helper.FacebookListener;
import com.seltetix.profile.image.downloader.ImageDownloaderListener;
import com.seltetix.profile.image.downloader.ImgDownloader;
import com.seltetix.touch.fill.android.ui.FriendsSelectorDialog;
import com.seltetix.touch.fill.android.ui.LeaderBoardScoreDialog;
import com.seltetix.touch.fill.android.ui.OnFriendsSelectedListener;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;
import com.seltetix.touch.fill.helper.ChartBoostHandler;
import com.seltetix.touch.fill.helper.Helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class MainActivity extends GLGame implements ImageDownloaderListener, OnFriendsSelectedListener,
		FacebookListener
{
	public ImgDownloader downloader;
	private String TAG = "MainActivity";
	public ChartBoostHandler boostHandler;
	private boolean canUseFlurry = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The app id must be set before any FacebookHandler.getInstance call below, since every
		// call passes getAppId().
		setAppId(getString(R.string.app_id));
		
		downloader = new ImgDownloader(this);
		downloader.setListener(this);

		// Init Facebook
		uiHelper = new UiLifecycleHelper(this, callback);
		// uiHelper must exist before the lifecycle methods call getUiHelper; its onCreate receives
		// the saved state.
		getUiHelper().onCreate(savedInstanceState);

		FacebookHandler handler = FacebookHandler.getInstance(this, getAppId());
		handler.setListener(this);
		boostHandler = new ChartBoostHandler(this);

		// Handle the current session state when the game is constructed.
		Session session = Session.getActiveSession();
		// A session already active at creation goes through the same state handling as a callback,
		// so an OPENED session replays a pending action at once.
		if (session != null)
		{
			onSessionStateChange(session, session.getState(), null);
		}
		// Flurry sessions are started and ended only on API level 10 and above; onStart and onStop
		// check this flag.
		if(android.os.Build.VERSION.SDK_INT >= 10)  
		{
			canUseFlurry = true;
		}
		checkForFBPost();
	}

	public Screen getStartScreen()
	{
		return new ScreenHandler(this);
	}

	/**
	 * Forwards every Facebook session state change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback()
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			onSessionStateChange(session, state, exception);
		}
	};

	private UiLifecycleHelper uiHelper;

	protected void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
		checkState(state);
		if (exception != null)
		{
			Helper.log(TAG, "onSessionStateChange " + exception.toString());
		}
	}

	/**
	 * Only OPENED and OPENED_TOKEN_UPDATED do work; other states are just logged. OPENED loads the
	 * user and friend list, replays any pending action and may post the daily story.
	 */
	private void checkState(SessionState state)
	{

		if (state == SessionState.CREATED)
		{
			Helper.log(TAG, "CREATED");
		} else if (state == SessionState.CREATED_TOKEN_LOADED)
		{
			Helper.log(TAG, "CREATED_TOKEN_LOADED");
		} else if (state == SessionState.OPENING)
		{
			Helper.log(TAG, "OPENING");
		} else if (state == SessionState.OPENED)
		{
			Helper.log(TAG, "OPENED");
			FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
			handler.initUserandFriendList();

			checkForPendingAction();
			checkForFBPost();
		} else if (state == SessionState.OPENED_TOKEN_UPDATED)
		{
			Helper.log(TAG, "OPENED_TOKEN_UPDATED");
			checkForPendingAction();
		} else if (state == SessionState.CLOSED)
		{
			Helper.log(TAG, "CLOSED");
		} else if (state == SessionState.CLOSED_LOGIN_FAILED)
		{
			Helper.log(TAG, "CLOSED_LOGIN_FAILED");
		}
	}
	
	private void checkForFBPost(){
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		//publish story
		if(handler.isLoggedIn() && handler.hasPublishPermissions() && canPostStory()){
			Helper.log(TAG, "Posting story to facebook ");
			postStory();
		}else{
			Helper.log(TAG, "Couldn't post story to facebook ");
		}
	}

	private void checkForPendingAction()
	{
		Helper.log(TAG, "Pending Action "+FacebookHandler.getInstance(this,getAppId()).getPendingAction());
		// Any other value, such as -1, does nothing.
		switch (FacebookHandler.getInstance(this,getAppId()).getPendingAction())
		{
			case FacebookHandler.PENDING_ACTION_CHALLENGE_FRIENDS :
				handleChallengefriends();
				break;
			case FacebookHandler.PENDING_ACTION_BRAG :
				handleBrag();
				break;
			case FacebookHandler.PENDING_ACTION_SCORE :
				handleSubmitScore();
				break;
			case FacebookHandler.PENDING_ACTION_FETCH_SCORES :
				handleFBScore();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes login and permission results to the active Facebook session so it can finish and
		// fire its status callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

	}

	/**
	 * Logs a Base64 SHA digest of each certificate this package is signed with, the key hash used
	 * in Facebook app settings.
	 */
	@SuppressWarnings("unused")
	private void printKey()
	{
		// Print out the key hash
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e)
		{
		} catch (NoSuchAlgorithmException e)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Lifecycle calls are passed on to the UiLifecycleHelper and, where present, the
		// ChartBoost handler.
		getUiHelper().onResume();
		if(boostHandler!=null)
			boostHandler.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getUiHelper().onSaveInstanceState(outState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getUiHelper().onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getUiHelper().onDestroy();
		// On destroy the image cache is cleared and the ChartBoost and Facebook helpers are torn
		// down.
		if (downloader != null)
		{
			downloader.clearAllCache();
		}
		if(boostHandler!=null)
			boostHandler.onDestroy(this);
		FacebookHandler.getInstance(this, getAppId()).destroy();
	}

	public UiLifecycleHelper getUiHelper()
	{
		return uiHelper;
	}

	public void setUiHelper(UiLifecycleHelper uiHelper)
	{
		this.uiHelper = uiHelper;
	}
	
	

	/**
	 * Records FETCH_SCORES first so a login can replay it; when already logged in the record is
	 * cleared to -1 and the leaderboard dialog opens at once.
	 */
	public void handleFBScore()
	{
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		handler.setPendingAction(FacebookHandler.PENDING_ACTION_FETCH_SCORES);
		if (handler.isLoggedIn())
		{
			handler.setPendingAction(-1);
			LeaderBoardScoreDialog leaderBoardScore = new LeaderBoardScoreDialog(this);
			leaderBoardScore.setFriendsSelectedListener(this);
			leaderBoardScore.show();
		} else
		{
			handler.handleLogin();
		}
	}

	/**
	 * Records SCORE, then either posts the score now or starts a login; the pending value stays
	 * set in both branches.
	 */
	public void handleSubmitScore()
	{
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		handler.setPendingAction(FacebookHandler.PENDING_ACTION_SCORE);
		if (handler.isLoggedIn())
		{
			handler.postScore();
		} else
		{
			handler.handleLogin();
		}
	}

	/**
	 * Shares at once when logged in; otherwise starts a login and records BRAG for replay when the
	 * session opens.
	 */
	public void handleBrag()
	{
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		if (handler.isLoggedIn())
		{
			handleShare();
		} else
		{
			handler.handleLogin();
			handler.setPendingAction(FacebookHandler.PENDING_ACTION_BRAG);
		}
	}

	/**
	 * Builds the feed fields caption, description, link, name and picture, with the stored best
	 * score in the description, and sends them through the UiLifecycleHelper.
	 */
	private void handleShare()
	{
		// Load Preferences.
		TouchAndFillSharedPreferences sharedPref = new TouchAndFillSharedPreferences(MainActivity.this);
		int bestScore = sharedPref.getBestScore();
		
		String link = "https://play.google.com/store/apps/details?id=com.seltetix.touch.fill";
		String name = "Checkout my  Touch&Fill greatness!";
		String caption = "Touch&Fill";
		String description = "I just scored " + bestScore + " ! Can you beat my score?";
		String picture = "http://203.0.113.10:8080/feeds/touch_fill.png";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("caption", caption);
		map.put("description", description);
		map.put("link", link);
		map.put("name", name);
		map.put("picture", picture);

		FacebookHandler.getInstance(MainActivity.this, getAppId()).sendBrag(uiHelper, map);
	}
	
	/**
	 * Uses the same field names as the brag but sends them through FacebookHandler.post; the
	 * description includes the best score only when it is non-zero.
	 */
	private void postStory(){
		
		String link = "https://play.google.com/store/apps/details?id=com.seltetix.touch.fill";
		String name = "Checkout my  Touch&Fill greatness!";
		String caption = "Touch&Fill";
		
		String description;
		TouchAndFillSharedPreferences sharedPref = new TouchAndFillSharedPreferences(MainActivity.this);
		if(sharedPref.getBestScore() != 0){
			int s = sharedPref.getBestScore();
			description = "I just played an addictive game and scored " +s+".Check it out and have fun  ";
		}else
			description = "I just played an addictive game .Check it out and have fun  ";
		String picture = "http://203.0.113.10:8080/feeds/touch_fill.png";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("caption", caption);
		map.put("description", description);
		map.put("link", link);
		map.put("name", name);
		map.put("picture", picture);
	
		
		FacebookHandler.getInstance(MainActivity.this, getAppId()).post(map);
	}

	/**
	 * Android views may be changed only on the UI thread, so the bitmap is set through
	 * runOnUiThread; a null view or bitmap is skipped.
	 */
	@Override
	public void onImageDownloaded(final ImageView v, final Bitmap b)
	{
		if (v != null && b != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					v.setImageBitmap(b);
				}
			});

		}
	}

	/**
	 * Empty until onCreate reads it from resources.
	 */
	private String appId = "";

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;

	}

	/**
	 * Invite progress: totalSelectedFriends is the selection size, noOfInvitationsSent counts
	 * friends confirmed invited, and sizeOfListSent is the size of the batch in flight. All three
	 * return to 0 on completion or cancel.
	 */
	int totalSelectedFriends = 0;
	int noOfInvitationsSent = 0;
	int sizeOfListSent = 0;
	private Vector<String> selectedIdsList;
	private FriendsSelectorDialog friendsSelctorDialog;

	/**
	 * Opens the friend selector only when none is showing; onFriendsSelctorDialogDismissed clears
	 * the reference so a later call can open a new one.
	 */
	public void handleChallengefriends()
	{
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		handler.setPendingAction(FacebookHandler.PENDING_ACTION_CHALLENGE_FRIENDS);
		if (handler.isLoggedIn())
		{
			handler.setPendingAction(-1);
			if (friendsSelctorDialog == null)
			{
				friendsSelctorDialog = new FriendsSelectorDialog(this, downloader);
				friendsSelctorDialog.setFriendsSelectedListener(this);
				friendsSelctorDialog.show();

			}
		} else
		{
			handler.handleLogin();
		}
	}

	@Override
	public void onFriendsSelected(Vector<String> ids)
	{
		// An empty selection only shows a toast. Otherwise the ids become the invite list, this
		// activity becomes the handler listener so invited reaches it, and the first batch is
		// sent.
		if (ids.size() > 0)
		{
			showToast(ids.size() + " friends selected");
			selectedIdsList = ids;
			FacebookHandler handler = FacebookHandler.getInstance(this, getAppId());
			handler.setListener(this);
			handleInvite();
		} else
		{
			showToast("No friends selected ");
		}
	}

	@Override
	public void onFriendsSelctorDialogDismissed()
	{
		friendsSelctorDialog = null;
		FacebookHandler handler = FacebookHandler.getInstance(this, getAppId());
		handler.setListener(this);
	}

	/**
	 * These FacebookListener callbacks need no handling here.
	 */
	@Override
	public void onFetchGraphUser(GraphUser user)
	{

	}

	@Override
	public void onFetchFriendList(List<GraphUser> usersList, String errorMsg)
	{

	}

	@Override
	public void onFetchScore(FacebookRequestError error, String msg)
	{

	}

	@Override
	public void invited(boolean invitedSuccessfully, String errorMsg)
	{
		// Success adds the batch in flight to the sent count and sends the next batch until all
		// are done. For example, 120 friends go out as 50, 50 and 20, and after 120/120 the state
		// resets.
		if (invitedSuccessfully)
		{
			noOfInvitationsSent += sizeOfListSent;
			showToast(noOfInvitationsSent + "/"+totalSelectedFriends+" friends challenged ");
			if (noOfInvitationsSent != totalSelectedFriends)
			{
				handleInvite();
			} else
			{
				totalSelectedFriends = 0;
				noOfInvitationsSent = 0;
				sizeOfListSent = 0;
				selectedIdsList = null;
			}
		} else
		{
			// Failure shows a retry popup only while a selection is still held.
			if (selectedIdsList != null)
			{
				showErrorPopUP(errorMsg);
			}
		}

	}

	/**
	 * Sends the slice starting at noOfInvitationsSent, at most MAX_FRIENDS long; a retry after a
	 * failure resends the same slice because the count only grows on success.
	 */
	protected void handleInvite()
	{
		TouchAndFillSharedPreferences sharedPref = new TouchAndFillSharedPreferences(MainActivity.this);
		int bestScore = sharedPref.getBestScore();
		

		final int MAX_FRIENDS = 50;
		totalSelectedFriends = selectedIdsList.size();
		FacebookHandler handler = FacebookHandler.getInstance(MainActivity.this, getAppId());
		String msg = "Checkout my  Touch&Fill greatness!My best score is " + bestScore + " ! Can you beat it?";

		// Send the next batch of at most MAX_FRIENDS not yet invited friends.
		ArrayList<String> idsToSend = new ArrayList<String>();

		int count = 0;
		for (int i = noOfInvitationsSent; i < selectedIdsList.size(); i++)
		{
			idsToSend.add(selectedIdsList.get(i));

			++count;

			if (count == MAX_FRIENDS)
				break;
		}
		sizeOfListSent = idsToSend.size();
		handler.inviteFriends(msg, this, idsToSend);

	}

	private AlertDialog inviteErrorPopup;

	/**
	 * Try Again resends the current batch; Cancel or the back key drops the whole selection.
	 */
	private void showErrorPopUP(String msg)
	{
		String title = "Error";
		String retryBtn = "Try Again";
		String cancelBtn = "Cancel";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg).setCancelable(true)
				.setPositiveButton(retryBtn, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						handleInvite();
					}
				}).setNegativeButton(cancelBtn, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						totalSelectedFriends = 0;
						noOfInvitationsSent = 0;
						sizeOfListSent = 0;
						selectedIdsList = null;
					}
				});
		inviteErrorPopup = builder.create();
		inviteErrorPopup.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
			{
				// Returning false lets the dialog still handle it.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					totalSelectedFriends = 0;
					noOfInvitationsSent = 0;
					sizeOfListSent = 0;
					selectedIdsList = null;
				}
				return false;
			}
		});

		// Shown now only when the window has focus; otherwise the dialog stays in inviteErrorPopup
		// and onWindowFocusChanged shows it later.
		if (hasWindowFocus())
		{
			inviteErrorPopup.show();
			inviteErrorPopup = null;
		} else
		{
			Helper.log(TAG, "Can't display Error popup");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// A kept error popup is shown on regaining focus unless
		// FacebookHandler.onActivityGainedFocus returns true, then dropped so it appears only
		// once.
		if (hasFocus &&
				!FacebookHandler.getInstance(this, getAppId()).onActivityGainedFocus() &&
				inviteErrorPopup != null)
		{
			inviteErrorPopup.show();
			inviteErrorPopup = null;
		}
	}

	private void showToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	/**
	 * Returns true when the stored day of the month differs from today's and then stores today, so
	 * the check itself writes the date and later calls that day return false.
	 */
	private boolean canPostStory(){
		boolean result=false;
		TouchAndFillSharedPreferences sharedPref = new TouchAndFillSharedPreferences(MainActivity.this);
		int savedDate = sharedPref.getDate();
		int currentdate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if(savedDate != currentdate){
			result = true;
			sharedPref.saveDate(currentdate);
		}
		return result;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Flurry session start and end pair up through the same canUseFlurry flag.
		if(canUseFlurry)
			FlurryAgent.onStartSession(this, getString(R.string.flurry));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(canUseFlurry )
		FlurryAgent.onEndSession(this);
		if(boostHandler!=null)
			boostHandler.onStop(this);
	}
	 

}
