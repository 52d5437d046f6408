// Stand-in for the Facebook Android SDK 3 (not rebuilt): a Graph API error, sorted into a category
// by its error code.
package com.facebook;

import com.facebook.android.R;

public class FacebookRequestError {

	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, SERVER, THROTTLING, OTHER, BAD_REQUEST, CLIENT
	}

	private final int errorCode;
	private final String errorType;
	private final String errorMessage;
	private Category category;
	private boolean shouldNotifyUser;
	private int userActionMessageId;

	/**
	 * Codes: -1 client, 1 and 2 server, 4 and 17 throttling, 10 and 200 permission, 100 bad request,
	 * 102 and 459 (checkpoint, the user is told by Facebook) retry the login, 190 reopen the session,
	 * anything else other.
	 */
	public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		switch (errorCode) {
		case -1:
			category = Category.CLIENT;
			break;
		case 1:
		case 2:
			category = Category.SERVER;
			break;
		case 4:
		case 17:
			category = Category.THROTTLING;
			break;
		case 10:
		case 200:
			category = Category.PERMISSION;
			break;
		case 100:
			category = Category.BAD_REQUEST;
			break;
		case 459:
			shouldNotifyUser = true;
		case 102:
			category = Category.AUTHENTICATION_RETRY;
			userActionMessageId = R.string.com_facebook_requesterror_relogin;
			break;
		case 190:
			category = Category.AUTHENTICATION_REOPEN_SESSION;
			userActionMessageId = R.string.com_facebook_requesterror_relogin;
			break;
		default:
			category = Category.OTHER;
			break;
		}
	}

	public Category getCategory() {
		return category;
	}

	public boolean shouldNotifyUser() {
		return shouldNotifyUser;
	}

	public int getUserActionMessageId() {
		return userActionMessageId;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{errorCode: " + errorCode + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}";
	}
}
