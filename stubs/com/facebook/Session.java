// Stand-in for the Facebook Android SDK 3 (not rebuilt): a login opens the session at once on the
// in-memory Graph of this machine, with no login screen; the user grants what is asked.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session activeSession;
	/**
	 * Told every state change of the active session; UiLifecycleHelper keeps its callback here
	 * while its activity is resumed.
	 */
	static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();

	Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	String getApplicationId() {
		return applicationId;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Reports OPENING now and OPENED later on the main thread, with the asked permissions and
	 * those the user gave the app before.
	 */
	public void openForRead(OpenRequest openRequest) {
		setState(SessionState.OPENING);
		grantLater(openRequest.permissions, SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		grantLater(newPermissionsRequest.permissions, SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Grants every asked permission on the next main-looper turn with no login screen, unlike SDK
	 * 3, where the user sees a login dialog and may decline.
	 */
	private void grantLater(final List<String> asked, final SessionState newState) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Graph graph = Graph.get();
				graph.granted.addAll(asked);
				permissions = new ArrayList<String>(graph.granted);
				setState(newState);
			}
		});
	}

	public void closeAndClearTokenInformation() {
		permissions = new ArrayList<String>();
		setState(SessionState.CLOSED);
	}

	/**
	 * Always false in this stub, which starts no login activity; SDK 3 handles a login result here
	 * and then returns true.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		if (this == activeSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
				callback.call(this, state, null);
			}
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {

		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static final class OpenRequest {

		private List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}
	}
}
