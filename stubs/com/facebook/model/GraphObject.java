// Stand-in for the Facebook Android SDK 3 (not rebuilt): an object of the in-memory graph.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();
}
