// Stand-in for the Facebook Android SDK 3 (not rebuilt).
package com.facebook;

public enum HttpMethod {
	GET, POST
}
