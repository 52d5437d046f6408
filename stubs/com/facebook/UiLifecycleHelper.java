// Stand-in for the Facebook Android SDK 3 (not rebuilt): gives the activity's callback the state
// changes of whichever session is active while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(null));
		}
	}

	public void onResume() {
		if (!Session.activeSessionCallbacks.contains(callback)) {
			Session.activeSessionCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
