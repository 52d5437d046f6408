// Stand-in for the Facebook Android SDK 3 (not rebuilt): a user of the in-memory graph.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
