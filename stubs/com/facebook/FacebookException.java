// Stand-in for the Facebook Android SDK 3 (not rebuilt): the SDK's unchecked exception.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
