// Stand-in for the Facebook Android SDK 3 (not rebuilt): a Graph API request that the in-memory
// Graph of this machine answers.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Request {

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphUser user = response.getError() == null ? (GraphUser) response.getGraphObject() : null;
				callback.onCompleted(user, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				if (response.getError() == null) {
					JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
					users = new ArrayList<GraphUser>();
					for (int i = 0; i < data.length(); i++) {
						users.add(new Graph.Node(data.optJSONObject(i)));
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		new RequestAsyncTask(requests).execute();
	}

	/**
	 * Returns nothing here, unlike SDK 3, which returns the RequestAsyncTask it starts; this stub
	 * answers on a later main-looper turn with no background work.
	 */
	public void executeAsync() {
		new RequestAsyncTask(this).execute();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
