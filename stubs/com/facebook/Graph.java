// Stand-in for Facebook's servers (no part of the SDK 3, which is not rebuilt): the small social
// graph kept in memory on this machine, seeded from stubs/com/facebook/graph.json (read by that
// path from the working folder): the signed-in user, friends, this app's scores, posts and app
// requests, and the permissions the user gave the app.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Graph {

	private static final String SEED = "stubs/com/facebook/graph.json";
	private static Graph graph;

	public final JSONObject me;
	public final List<JSONObject> friends = new ArrayList<JSONObject>();
	/**
	 * This app's scores by user id.
	 */
	public final Map<String, Integer> scores = new HashMap<String, Integer>();
	public final List<Bundle> posts = new ArrayList<Bundle>();
	public final List<Bundle> requests = new ArrayList<Bundle>();
	public final Set<String> granted = new LinkedHashSet<String>();

	public static Graph get() {
		if (graph == null) {
			try {
				graph = new Graph(new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()), "UTF-8")));
			} catch (IOException | JSONException e) {
				throw new RuntimeException(e);
			}
		}
		return graph;
	}

	private Graph(JSONObject seed) throws JSONException {
		me = seed.getJSONObject("me");
		JSONArray seedFriends = seed.getJSONArray("friends");
		for (int i = 0; i < seedFriends.length(); i++) {
			friends.add(seedFriends.getJSONObject(i));
		}
		JSONObject seedScores = seed.getJSONObject("scores");
		Iterator<String> ids = seedScores.keys();
		while (ids.hasNext()) {
			String id = ids.next();
			scores.put(id, seedScores.getInt(id));
		}
	}

	/**
	 * A closed session gets an authentication error (190) and a post without publish_actions a
	 * permission error (200).
	 */
	Response answer(Request request) {
		Session session = request.session;
		if (session == null || !session.isOpened()) {
			return error(190, "OAuthException", "Error validating access token: the session is not open.");
		}
		String path = request.graphPath;
		try {
			if (request.httpMethod == HttpMethod.POST) {
				if (!session.getPermissions().contains("publish_actions")) {
					return error(200, "OAuthException", "(#200) Requires extended permission: publish_actions");
				}
				if (path.equals("me/scores")) {
					scores.put(me.getString("id"), Integer.parseInt(request.parameters.getString("score")));
					return answer(new JSONObject().put("success", true));
				}
				if (path.equals("me/feed")) {
					return answer(new JSONObject().put("id", post(request.parameters)));
				}
			} else if (path.equals("me")) {
				return answer(me);
			} else if (path.equals("me/friends")) {
				return answer(new JSONObject().put("data", new JSONArray(friends)));
			} else if (path.equals(session.getApplicationId() + "/scores")) {
				return answer(new JSONObject().put("data", scoreList()));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// Only the paths above are served; any other path or method gets error 100 here, while the
		// real Graph API serves many more.
		return error(100, "GraphMethodException", "Unsupported " + request.httpMethod + " request: " + path);
	}

	private Response answer(JSONObject json) {
		return new Response(new Node(json), null);
	}

	private Response error(int code, String type, String message) {
		return new Response(null, new FacebookRequestError(code, type, message));
	}

	/**
	 * The user's and friends' scores, best first.
	 */
	private JSONArray scoreList() throws JSONException {
		List<JSONObject> players = new ArrayList<JSONObject>();
		for (JSONObject user : friends) {
			if (scores.containsKey(user.getString("id"))) {
				players.add(user);
			}
		}
		if (scores.containsKey(me.getString("id"))) {
			players.add(me);
		}
		Collections.sort(players, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return scores.get(b.optString("id")).compareTo(scores.get(a.optString("id")));
			}
		});
		JSONArray data = new JSONArray();
		for (JSONObject user : players) {
			data.put(new JSONObject().put("user", user).put("score", scores.get(user.getString("id"))));
		}
		return data;
	}

	public String post(Bundle parameters) {
		Bundle post = new Bundle(parameters);
		String id = me.optString("id") + "_" + (posts.size() + 1);
		post.putString("id", id);
		posts.add(post);
		return id;
	}

	public String request(Bundle parameters) {
		Bundle request = new Bundle(parameters);
		String id = String.valueOf(requests.size() + 1);
		request.putString("request", id);
		requests.add(request);
		return id;
	}

	static class Node implements GraphUser {

		private final JSONObject json;

		Node(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public String getId() {
			return json.optString("id");
		}

		@Override
		public String getName() {
			return json.optString("name");
		}
	}
}
