// Stand-in for the Facebook Android SDK 3 (not rebuilt): posts in the in-memory graph have no audience.
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
