/*
 * Callbacks for a chosen set of friends and for the friend selector dialog closing.
 */
package com.seltetix.touch.fill.android.ui;

import java.util.Vector;

public interface OnFriendsSelectedListener {

	public void onFriendsSelected(Vector<String> selectedFriends);
	
	public void onFriendsSelctorDialogDismissed();
}
