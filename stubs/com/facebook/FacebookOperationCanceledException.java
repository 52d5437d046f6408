// Stand-in for the Facebook Android SDK 3 (not rebuilt): given when the user cancels a dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
		super("User canceled operation");
	}
}
