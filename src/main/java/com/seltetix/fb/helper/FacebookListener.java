/*
 * Callbacks through which FacebookHandler reports asynchronous results: the user fetch, the friend
 * list, the score fetch and the outcome of an invitation or web dialog.
 */
package com.seltetix.fb.helper;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;

import java.util.List;

public interface FacebookListener {

	public void onFetchGraphUser(final GraphUser user);

	public void onFetchFriendList(final List<GraphUser> users, String result);

	public void onFetchScore(FacebookRequestError error, String data);

	public void invited(boolean isSuccess, String message);

}
