/*
 * Shows the player's Facebook leaderboard in a full-width dialog. The constructor registers the
 * dialog as the FacebookHandler listener and starts a score fetch. The reply arrives in
 * onFetchScore. A parsable payload is turned into user and score entries and handed to
 * FBScoreScreen on the score page. Any other payload switches to the error page, whose text,
 * button label and button action depend on the error category. While parsing, a higher Facebook
 * score for the logged-in user raises the locally stored best score. Dismissing the dialog
 * releases the score screen and notifies the optional friends listener.
 */
package com.seltetix.touch.fill.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.seltetix.fb.helper.FBUserInfo;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.fb.helper.FacebookListener;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.R;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardScoreDialog extends Dialog implements
		DialogInterface.OnDismissListener,FacebookListener {

	private ViewFlipper viewFlipper;
	private Button button;
	private MainActivity activity;
	private TextView errortextView;
	/**
	 * Child indices of the ViewFlipper in the leaderboard layout, passed straight to
	 * setDisplayedChild, so they must follow the layout's child order.
	 */
	public static final int FETCHING_SCREEN = 0;
	public static final int ERROR_SCREEN = 1;
	public static final int SCORE_SCREEN = 2;
	private FBScoreScreen scoreScreen;

	/**
	 * Optional, may stay null; onDismiss checks it before calling.
	 */
	private OnFriendsSelectedListener friendsSelectedListener;

	public LeaderBoardScoreDialog(MainActivity activity) {
		super(activity, R.style.Theme_CustomDialog);
		this.activity = activity;
		setContentView(R.layout.leaderboard_screen);
		setOnDismissListener(this);
		setCanceledOnTouchOutside(false);

		// Copies the current window attributes so that only width and height change and the
		// theme's other settings are kept.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The listener is set before fetchScores is called so that the score reply reaches this
		// dialog's onFetchScore.
		FacebookHandler handler = FacebookHandler.getInstance(activity,
				activity.getAppId());
		handler.setListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewfliper_score);
		errortextView = (TextView) findViewById(R.id.errorMsg);
		button = (Button) findViewById(R.id.tryagain);
		// Must exist before fetchScores, because a successful reply calls scoreScreen.initListView
		// and switches viewFlipper.
		scoreScreen = new FBScoreScreen(activity, viewFlipper,activity.downloader);
		handler.fetchScores();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (scoreScreen != null) {
			scoreScreen.onDismiss();
		}
		if (getFriendsSelectedListener() != null) {
			getFriendsSelectedListener().onFriendsSelctorDialogDismissed();
		}
		System.gc();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Only the score fetch matters to this dialog, so this callback and the other FacebookListener
	 * callbacks below are left empty.
	 */
	@Override
	public void onFetchGraphUser(GraphUser user) {
	}

	@Override
	public void onFetchFriendList(List<GraphUser> friendList,
			String errorMsg) {
	}

	public OnFriendsSelectedListener getFriendsSelectedListener() {
		return friendsSelectedListener;
	}

	public void setFriendsSelectedListener(
			OnFriendsSelectedListener friendsSelectedListener) {
		this.friendsSelectedListener = friendsSelectedListener;
	}

	@Override
	public void invited(boolean result, String errorMsg) {
	}
	
	/**
	 * Only fills the error text, button label and click action; the caller switches the flipper to
	 * the error page. With a null error or a BAD_REQUEST, the button keeps "Ok" and gets a null
	 * listener.
	 */
	private void handleError(FacebookRequestError error) {
        String buttontext = "Ok";
        String errorText;
        View.OnClickListener buttonListener = null;
        if (error == null) {
            errorText = activity.getString(R.string.error_dialog_default_text);
        } else {
            // Each category picks its own message resource, and most also pick a button action
            // that tries to recover.
            switch (error.getCategory()) {
            case AUTHENTICATION_RETRY:
                // tell the user what happened and let them open Facebook
                String userAction = (error.shouldNotifyUser()) ? ""
                        : activity.getString(error.getUserActionMessageId());
                errorText = activity.getString(R.string.error_authentication_retry,
                        userAction);
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the Facebook URL with an ACTION_VIEW intent, so whichever app
                        // handles that URL shows it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, FacebookHandler.M_FACEBOOK_URL);
                        activity.startActivity(intent);
                    }
                };
                break;

            case AUTHENTICATION_REOPEN_SESSION:
                // close the session and log in again
                errorText = activity.getString(R.string.error_authentication_reopen);
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the session and clearing its token before handleLogin makes the
                        // login start with no cached token.
                        Session session = Session.getActiveSession();
                        if (session != null && !session.isClosed()) {
                            session.closeAndClearTokenInformation();
                        }
                        FacebookHandler.getInstance(activity,
        				    activity.getAppId()).handleLogin();
                    }
                };
                break;

            case PERMISSION:
                // request the publish permission
                errorText = activity.getString(R.string.error_permission);
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// The request runs on the activity, so the permission result goes back
                    	// through that activity.
                    	FacebookHandler.getInstance(activity,
        				    activity.getAppId()).requestPublishPermissions(activity);
                    }
                };
                break;

            case SERVER:
            case THROTTLING:
                // ask the user to try again
                errorText = activity.getString(R.string.error_server);
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// Goes back to the fetching page before the new request, so the next
                    	// onFetchScore can switch to the score or error page again.
                    	viewFlipper.setDisplayedChild(FETCHING_SCREEN);
                    	FacebookHandler.getInstance(activity,
        				    activity.getAppId()).fetchScores();
                    	
                    }
                };
                buttontext = "Try again";
                break;

            // The SDK's error message is placed in the text; the button has no action here.
            case BAD_REQUEST:
                errorText = activity.getString(R.string.error_bad_request,
                        error.getErrorMessage());
                break;

            case CLIENT:
                // network problem, let the user retry the fetch
                errorText = activity.getString(R.string.network_error);
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	viewFlipper.setDisplayedChild(FETCHING_SCREEN);
                    	FacebookHandler.getInstance(activity,
        				    activity.getAppId()).fetchScores();
                    	
                    }
                };
                buttontext = "Try again";
                break;

            default:
                // unknown issue, let the user retry the fetch
                errorText = activity.getString(R.string.error_unknown,
                        error.getErrorMessage());
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	FacebookHandler.getInstance(activity,
        				    activity.getAppId()).fetchScores();
                    	viewFlipper.setDisplayedChild(FETCHING_SCREEN);
                    }
                };
                buttontext = "Try again";
                break;
            }
        }
        // These steps apply the choices from the switch; setting a null listener leaves the button
        // with no click action.
        button.setText(buttontext);
        button.setOnClickListener(buttonListener);
        errortextView.setText(errorText);
    }
	/**
	 * A null or unparsable payload shows the error screen; a valid one has already switched to
	 * the score screen inside isDataValid.
	 */
	@Override
	public void onFetchScore(FacebookRequestError error,
			String fbscore) {
		// error can be null even when fbscore is unusable, for example when the JSON has no "data"
		// array; handleError then shows the default text.
		if (!isDataValid(fbscore)) {
			handleError(error);
			viewFlipper.setDisplayedChild(ERROR_SCREEN);
		} 
	}

	/**
	 * Returns true once the parsed scores are shown; a null or unparsable fbscore returns false.
	 */
	private boolean isDataValid(String fbscore) {
		boolean result = false;
		if (fbscore!=null) {
			try {
                // Expects {"data":[{"user":{"id":...,"name":...},"score":"..."}]}; an entry with
                // score "120" becomes an FBUserInfo whose score is 120.
                JSONArray data = new JSONObject(fbscore).getJSONArray("data");
                Vector<FBUserInfo> scoreList = new Vector<FBUserInfo>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject scoreObj = data.getJSONObject(i);
                    JSONObject user = scoreObj.getJSONObject("user");
                    FBUserInfo userinfo = new FBUserInfo(user.getString("id"),
                            user.getString("name"), false);
                    userinfo.score =Integer.parseInt(scoreObj.getString("score"));
                    scoreList.add(userinfo);
                }
                // The best-score check runs before the list is shown, so the stored best is
                // already updated when the score page appears.
                checkForBestScore(scoreList);
                scoreScreen.initListView(scoreList);
                 // The switch to the score page happens here and not in onFetchScore, so a true
                 // result means the scores are already on screen.
                 viewFlipper.setDisplayedChild(SCORE_SCREEN);
                 result=true;
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(),"Couldn't parse score");
            }
		}
		return result;
	}
	/**
	 * Matches the logged-in user by id, ignoring case, and only ever raises the stored best. For
	 * example, a stored 80 and a Facebook score of 120 store 120, while a Facebook score of 50
	 * leaves 80. Nothing happens when the handler has no user.
	 */
	private void checkForBestScore(Vector<FBUserInfo> scoreList) {
		FacebookHandler facebookHandler = FacebookHandler.getInstance(activity,activity.getAppId());
		GraphUser graphUser = facebookHandler.getUser();
		if(graphUser!=null){
			String id = graphUser.getId();
			int size = scoreList.size();
			for (int i = 0; i < size; i++) {
				FBUserInfo userInfo = scoreList.get(i);
				if(userInfo.id.equalsIgnoreCase(id)){
					TouchAndFillSharedPreferences pref = new TouchAndFillSharedPreferences(activity);
					int bestScore = pref.getBestScore();
					int fbscore = userInfo.score;
					if (fbscore > bestScore) {
						pref.setBestScore(fbscore);
					}
					// Stops at the first matching entry, so any later duplicate of the same id is
					// ignored.
					break;
				}
			}
		}
	}

}
