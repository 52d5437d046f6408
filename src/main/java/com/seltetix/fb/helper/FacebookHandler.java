/*
 * Wraps the Facebook Android SDK's active Session in one shared instance so a game activity can
 * log in, load the current user and friends, brag or post to the feed, send app requests, and post
 * or fetch scores. Each network call runs asynchronously and reports back through the registered
 * FacebookListener, a Toast or the log. Failed score posts go through handleError, which fills the
 * dialogBody and dialogListener fields for an AlertDialog. Dialogs that cannot show because the
 * activity lacks window focus are kept and shown again by onActivityGainedFocus, which the
 * activity calls on resume.
 */
package com.seltetix.fb.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.R;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class FacebookHandler {

	private static final String TAG = "FacebookHandler";
	/**
	 * Created by the first getInstance call and cleared by destroy.
	 */
	private static FacebookHandler instance;
	public static final int REAUTH_ACTIVITY_CODE = 100;

	/**
	 * Checked by hasPublishPermissions and requested by requestPublishPermissions. READ_PERMISSION
	 * below is requested at login by handleLogin.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final List<String> READ_PERMISSION = Arrays.asList("read_friendlists");

	/**
	 * Codes callers store with setPendingAction. This class never sets them itself; it only resets
	 * the value to -1.
	 */
	public static final int PENDING_ACTION_BRAG = 1;
	public static final int PENDING_ACTION_SCORE = 2;
	public static final int PENDING_ACTION_FETCH_SCORES = 3;
	public static final int PENDING_ACTION_CHALLENGE_FRIENDS = 4;

	private static final String Link = null;
	/**
	 * Keys that sendBrag and post read from their map. A missing key puts a null value into the
	 * request Bundle.
	 */
	public static final String KEY_LINK = "link";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_NAME = "name";
	public static final String KEY_CAPTION = "caption";
	public static final String KEY_DESCRIPTION = "description";

	/**
	 * Opened in a browser by the button of the AUTHENTICATION_RETRY error dialog.
	 */
	public static final Uri M_FACEBOOK_URL = Uri.parse("http://m.facebook.com");

	private Activity activity;

	/**
	 * Friend display name to FBUserInfo. Because it is keyed by name, two friends with the same
	 * name keep only the later entry, while userNameList keeps both names.
	 */
	private LinkedHashMap<String, FBUserInfo> mappingList = new LinkedHashMap<String, FBUserInfo>();
	private Vector<String> userNameList = new Vector<String>();

	/**
	 * -1 means no pending action.
	 */
	private int pendingAction = -1;
	/**
	 * postScore sends this value only when it is greater than zero.
	 */
	private int score = 0;
	private String waitingMsg = "Please wait.....";
	private GraphUser user;
	private String appId;
	private FacebookListener listener;

	// Dialog object used to display Brag Dialog without opening
	// notification bar
	private WebDialog webDialog;
	/**
	 * Set when the error dialog could not be shown for lack of window focus. onActivityGainedFocus
	 * clears it and shows the dialog again.
	 */
	private boolean isDialogPendingToDisplay;
	/**
	 * Non-null while a score post is in flight, which makes further postScore calls do nothing
	 * until the callback clears it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * These keep repeated initUserandFriendList calls from starting duplicate requests. Each is
	 * cleared in its request's callback, whether the request succeeded or failed.
	 */
	private boolean fetchingGraphUser;
	private boolean fetchingFriendList;

	private FacebookHandler(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
		log("Creating facebookhandler Instance");
	}

	/**
	 * The arguments are used only on the first call. Later calls return the existing handler with
	 * its original activity and appId, even if different ones are passed.
	 */
	public static FacebookHandler getInstance(Activity activity, String appId) {
		if (instance == null) {
			instance = new FacebookHandler(activity, appId);
		}
		return instance;
	}

	public void destroy() {
		// Only the static reference is cleared. The next getInstance builds a fresh handler with
		// empty friend lists and no listener.
		instance = null;
	}

	public GraphUser getUser() {
		return user;
	}

	private void setUser(GraphUser user) {
		this.user = user;
	}

	/**
	 * Starts each fetch only while its data is still missing and no fetch of it is in flight. The
	 * friends fetch runs again on a later call whenever the name list is still empty, including
	 * when the user has no friends.
	 */
	public void initUserandFriendList() {
		// If fb lib is not yet initialised
		if (user == null && !fetchingGraphUser) {
			fetchingGraphUser = true;
			fetchGraphUser();
		}
		if (userNameList.size() == 0 && !fetchingFriendList) {
			fetchingFriendList = true;
			fetchFriendsList();
		}
	}

	private void fetchGraphUser() {
		Request meRequest = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(final GraphUser user, final Response response) {
				FacebookRequestError error = response.getError();
				// The user is stored only on success. The listener is called with null on failure.
				if (user != null) {
					setUser(user);
				} else if (error != null) {
					log("Failed to fetch User " + error.toString());
				} else {
					log("Failed to fetch User ");
				}

				if (listener != null) {
					listener.onFetchGraphUser(user);
				}
				fetchingGraphUser = false;

			}
		});
		meRequest.executeAsync();
	}

	private void fetchFriendsList() {
		Session session = Session.getActiveSession();
		Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(final List<GraphUser> users, final Response response) {
				FacebookRequestError error = response.getError();
				// msg stays "Unknown Error" on success as well, so listeners tell success from
				// failure by whether users is non-null, not by msg.
				String msg = "Unknown Error";
				if (error != null) {
					log("Failed to fetch friendList " + error.toString());
					msg = getErrorMessage(error);
				} else if (users != null) {
					extractFriendsInfo(users);
					log("Hurray got friendList " + users.size());

				}
				if (listener != null) {
					listener.onFetchFriendList(users, msg);
				}
				fetchingFriendList = false;
			}
		});

		friendsRequest.executeAsync();
	}

	/**
	 * Appends to the existing name list rather than replacing it. The list is then sorted in
	 * String natural order, which is case-sensitive: "Zed" sorts before "bob".
	 */
	private void extractFriendsInfo(List<GraphUser> users) {
		final int n = users.size();
		for (int i = 0; i < n; ++i) {
			GraphUser fbUser = users.get(i);
			mappingList.put(fbUser.getName(), new FBUserInfo(fbUser.getId(), fbUser.getName(), false));
			userNameList.add(fbUser.getName());

		}
		Collections.sort(userNameList);
	}

	/**
	 * Returns the live Vector, so changes by the caller alter the handler's list.
	 */
	public Vector<String> getUserNameList() {
		return userNameList;
	}

	public FBUserInfo getFBUserInfo(String name) {
		return mappingList.get(name);
	}

	public boolean isLoggedIn() {
		Session currentSession = Session.getActiveSession();
		return currentSession != null && currentSession.isOpened();
	}

	/**
	 * Always closes the current session and clears its token before building a new session for
	 * appId. The new session is opened for read with the friends audience, using single sign-on
	 * with fallback to a web login.
	 */
	public void handleLogin() {
		Session currentSession = Session.getActiveSession();
		if (currentSession != null) {
			currentSession.closeAndClearTokenInformation();
		}
		currentSession = new Session.Builder(activity).setApplicationId(appId).build();
		Session.setActiveSession(currentSession);
		if (!currentSession.isOpened()) {
			Session.OpenRequest openRequest = new Session.OpenRequest(activity);
			if (openRequest != null) {
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest.setPermissions(READ_PERMISSION);
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				currentSession.openForRead(openRequest);
			}
		}
	}

	/**
	 * Open up Facebook Web dialog without sliding up notification menu
	 * 
	 * @param action
	 *            Verb to specify the type of dialog to be opened Eg. feed
	 *            (post) or apprequests (invite)...
	 * @param params
	 *            Params to be passed while calling the dialog
	 * @param activity
	 *            parent activity
	 */
	public void showDialogWithoutNotificationBar(String action, final Bundle params, final Activity activity) {
		// Web dialog will slide notification bar. Removed it


		webDialog = new WebDialog.Builder(activity, Session.getActiveSession(), action, params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					public void onComplete(Bundle values, FacebookException error) {
						// Reset the pending action whenever dialog
						// completes
						setPendingAction(-1);

						// Clearing the field stops onActivityGainedFocus from showing this dialog
						// again once it has completed.
						webDialog = null;

						String errorMsg = null;
						// Any error other than user cancellation is reported as a network error,
						// both in a Toast and to the listener.
						if ((error != null) && !(error instanceof FacebookOperationCanceledException)) {
							errorMsg = "Network Error ";
							Toast.makeText(activity, "Network Error ", Toast.LENGTH_SHORT).show();
							if (listener != null) {
								listener.invited(false, errorMsg);
							}

						} else if (error != null && error instanceof FacebookOperationCanceledException) {
							Toast.makeText(activity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							errorMsg = "Request cancelled";
							log("Request cancelled");

							if (listener != null) {
								listener.invited(false, errorMsg);
							}

						} else if (values != null) {
							// Unlike invitation, posting does not return
							// request
							// id, but post id

							String requestId = values.getString("request");
							// An app request result carries a "request" id, while a feed post
							// carries "post_id". A successful post only shows a Toast and does not
							// notify the listener.
							if (requestId != null) {
								if (listener != null) {
									listener.invited(true, "");
								}
								log("Invitation Sent Successfully");
							} else if (values.getString("post_id") != null) {
								showMessageToUser("Successfully Posted");
							}
						}
					}

				}).build();
		// The fullscreen flag is set on the dialog's window before it is shown.
		webDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Without window focus, the dialog stays in webDialog, unshown, and onActivityGainedFocus
		// shows it later.
		if (activity != null && activity.hasWindowFocus() && webDialog != null) {
			webDialog.show();
		} else {
			log("Couldn't display Web Dialog");
		}

	}

	/**
	 * Copies the five map entries into the feed dialog parameters and opens the dialog on the
	 * handler's own activity, not on a caller-supplied one.
	 */
	public void sendBrag(UiLifecycleHelper uiHelper, HashMap<String, String> map) {

		String link = map.get(KEY_LINK);
		String name = map.get(KEY_NAME);
		String caption = map.get(KEY_CAPTION);
		String description = map.get(KEY_DESCRIPTION);
		String picture = map.get(KEY_PICTURE);

		final Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", picture);

		showDialogWithoutNotificationBar("feed", params, activity);

	}

	/**
	 * True only when the active session holds every entry of PERMISSIONS. False when there is no
	 * session.
	 */
	public boolean hasPublishPermissions() {
		Session session = Session.getActiveSession();
		boolean hasPermission = false;
		if (session != null) {
			List<String> permissions = session.getPermissions();
			if (isSubsetOf(PERMISSIONS, permissions)) {
				log("hasPublishPermissions");
				hasPermission = true;
			}
		}
		if (!hasPermission) {
			log("No PublishPermissions");
		}
		return hasPermission;
	}

	/**
	 * Does nothing without an active session. The outcome arrives through the SDK's session
	 * handling, not through this class.
	 */
	public void requestPublishPermissions(Activity activity) {
		Session session = Session.getActiveSession();
		if (session != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS)
					.setDefaultAudience(SessionDefaultAudience.FRIENDS);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	/**
	 * Posts the current score to "me/scores" while showing a progress dialog.
	 */
	public void postScore() {
		// A score of zero or below is never posted, and a post already in flight blocks a new one.
		if (score > 0 && progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, "", waitingMsg);
			// Cancelling the progress dialog does not null the field, so postScore stays blocked
			// until the request callback runs.
			progressDialog.setCancelable(true);

			Bundle fbParams = new Bundle();
			// The score is sent as text, so 1500 becomes "1500".
			fbParams.putString("score", "" + score);

			Request postScoreRequest = new Request(Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (progressDialog != null) {
								progressDialog.cancel();
								progressDialog = null;
							}

							FacebookRequestError error = response.getError();
							if (error != null) {
								log("Posting Score to Facebook failed: " + " Score = " + score + error.getErrorMessage() + " ttttt "
										+ error.getErrorType());
								// Turns the failure into a user-facing dialog. For several error
								// kinds it also resets the pending action.
								handleError(error);
							} else {
								setPendingAction(-1);
								showMessageToUser("Score posted successfully to Facebook");
								log("Score posted successfully to Facebook Score = " + score);
							}

						}
					});

			// Sent as a batch containing this single request.
			Request.executeBatchAsync(postScoreRequest);
		}
	}

	private void showMessageToUser(String msg) {
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * Simply sends the invitation to play the game
	 * 
	 * @param msg
	 *            Invitation msg
	 * @param activity
	 *            parent activity
	 * @param friendsIdList
	 *            ids of the friends to invite
	 */

	public void inviteFriends(String msg, Activity activity, List<String> friendsIdList) {
		// Starts the request and wait the result
		Bundle params = new Bundle();
		params.putString("link", "https://play.google.com/store/apps/details?id=com.example.arcade");
		params.putString("message", msg);
		// Joins the ids with commas and then drops the trailing one: ["11","22"] becomes "11,22,"
		// and then "11,22". An empty list gives "".
		String ids = "";
		final int n = friendsIdList.size();
		for (int i = 0; i < n; i++) {
			String id = friendsIdList.get(i);
			ids += id + ",";
		}
		// Drop the trailing comma
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		params.putString("to", ids);

		// Modified dialog for no notification bar..
		showDialogWithoutNotificationBar("apprequests", params, activity);

	}

	public void fetchScores() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// GET on the app's own scores edge, built from appId.
			Request request = new Request(session, appId + "/scores", null, HttpMethod.GET);
			request.setCallback(new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					// The pending action is reset whatever the outcome.
					setPendingAction(-1);
					FacebookRequestError error = response.getError();
					if (error != null) {
						log("Failed to Fetch Scores: " + response.toString());
						if (listener != null) {
							listener.onFetchScore(error, null);
						}
					} else {
						String json = null;
						// If the response has no graph object, the exception is caught and only
						// logged, and the listener receives (null, null).
						try {
							json = response.getGraphObject().getInnerJSONObject().toString();
						} catch (Exception e) {
							log("Exception in Fetching  Scores: ");
						}
						if (listener != null) {
							listener.onFetchScore(error, json);
						}
						log("Fetched Scores: " + json);
					}

				}
			});
			request.executeAsync();
		} else {
			log("Couldn't fetch Scores: session is null");
		}

	}

	/**
	 * Only one listener is held; setting a new one replaces the previous one.
	 */
	public void setListener(FacebookListener listener) {
		this.listener = listener;
	}

	// Posts directly to "me/feed" without showing a dialog
	public void post(HashMap<String, String> map) {

		String link = map.get(KEY_LINK);
		String name = map.get(KEY_NAME);
		String caption = map.get(KEY_CAPTION);
		String description = map.get(KEY_DESCRIPTION);
		String picture = map.get(KEY_PICTURE);

		final Bundle postParams = new Bundle();
		postParams.putString("link", link);
		postParams.putString("name", name);
		postParams.putString("caption", caption);
		postParams.putString("description", description);
		postParams.putString("picture", picture);

		// Posts straight to the feed without a dialog. The outcome is only logged, with no
		// listener call or Toast.
		final Request request = new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST, new Request.Callback() {
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					log("Failed to  Post");
				} else {
					log("Successfully Posted");
				}
			}
		});

		// RequestAsyncTask runs the request in the background.
		final RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();

	}

	/**
	 * Returns true for an empty subset, and false as soon as one element is missing from the
	 * superset.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	// To handle error
	private void handleError(FacebookRequestError error) {
		if (error == null) {
			dialogBody = activity.getString(R.string.error_dialog_default_text);
		} else {

			// The authentication and permission cases give the dialog button an action: open the
			// mobile site, re-login, or request publish permissions. The remaining cases reset the
			// pending action so it is dropped.
			switch (error.getCategory()) {
			case AUTHENTICATION_RETRY:
				// tell the user what happened by getting the message id
				String userAction = (error.shouldNotifyUser()) ? "" : activity.getString(error.getUserActionMessageId());
				dialogBody = activity.getString(R.string.error_authentication_retry, userAction);

				dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// this will take the user to Facebook.com to
						// login
						Intent facebookIntent = new Intent(Intent.ACTION_VIEW, M_FACEBOOK_URL);
						activity.startActivity(facebookIntent);
					}
				};
				break;

			case AUTHENTICATION_REOPEN_SESSION:
				// close the session and reopen it.
				dialogBody = activity.getString(R.string.error_authentication_reopen);
				// Closes the session if it is still open, then handleLogin builds and opens a new
				// one.
				dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Session session = Session.getActiveSession();
						if (session != null && !session.isClosed()) {
							session.closeAndClearTokenInformation();
						}
						handleLogin();
					}
				};
				break;

			case PERMISSION:
				dialogBody = activity.getString(R.string.error_permission);
				dialogListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						requestPublishPermissions(activity);
					}
				};
				break;

			case SERVER:
			case THROTTLING:
				dialogBody = activity.getString(R.string.error_server);
				setPendingAction(-1);
				break;

			case BAD_REQUEST:
				dialogBody = activity.getString(R.string.error_bad_request, error.getErrorMessage());
				setPendingAction(-1);
				break;

			case CLIENT:
				dialogBody = activity.getString(R.string.network_error);
				setPendingAction(-1);
				break;

			default:
				setPendingAction(-1);
				dialogBody = activity.getString(R.string.error_unknown, error.getErrorMessage());
				break;
			}

		}

		// Shows the dialog now, or defers it until the activity regains focus.
		displayHandleErrorDialog();
	}

	/**
	 * dialogBody and dialogListener remain stored after a failed show, so a deferred replay uses
	 * the same text and button action.
	 */
	private void displayHandleErrorDialog() {
		if (dialogBody != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.error_dialog_button_text, dialogListener)
					.setTitle(R.string.error_dialog_title).setMessage(dialogBody);

			if (activity != null && activity.hasWindowFocus()) {
				dialog.show();
			} else {
				// Shown later from onActivityGainedFocus
				log("Failed to display error Dialog");
				isDialogPendingToDisplay = true;

			}
		}
	}

	/**
	 * Shared between handleError and displayHandleErrorDialog, and kept for deferred display.
	 */
	private DialogInterface.OnClickListener dialogListener = null;
	private String dialogBody = null;

	public int getPendingAction() {
		return pendingAction;
	}

	/**
	 * Every change is logged.
	 */
	public void setPendingAction(int pendingAction) {
		this.pendingAction = pendingAction;
		log("setPendingAction " + pendingAction);

	}

	private void log(String msg) {
		// All messages are logged at error level.
		Log.e(TAG, msg);
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	// If this function return true then, return; from onresume of the facebook activity
	public boolean onActivityGainedFocus() {
		// A pending error dialog takes priority over a pending web dialog. At most one of them is
		// shown per call.
		boolean needToReturnFromActivityOnResume = false;
		if (isDialogPendingToDisplay) {
			needToReturnFromActivityOnResume = true;
			isDialogPendingToDisplay = false;
			log("isDialogPendingToDisplay is true");
			displayHandleErrorDialog();
		} else {
			// If web dialog was pending to display, then we need to return
			if (webDialog != null && !webDialog.isShowing()) {
				needToReturnFromActivityOnResume = true;
				webDialog.show();
			}
		}

		return needToReturnFromActivityOnResume;
	}

	/**
	 * Uses the same message mapping as handleError. Authentication and permission errors have no
	 * case of their own here and get the unknown-error text.
	 */
	private String getErrorMessage(FacebookRequestError error) {
		String dialogBody = null;
		switch (error.getCategory()) {
		case SERVER:
		case THROTTLING:
			dialogBody = activity.getString(R.string.error_server);
			break;

		case BAD_REQUEST:
			dialogBody = activity.getString(R.string.error_bad_request, error.getErrorMessage());
			break;

		case CLIENT:
			dialogBody = activity.getString(R.string.network_error);
			break;

		default:
			dialogBody = activity.getString(R.string.error_unknown, error.getErrorMessage());
			break;
		}
		return dialogBody;
	}

}
