// Stand-in for the Facebook Android SDK 3 (not rebuilt): instead of Facebook's web page, a plain
// dialog showing the text to send. Send posts a feed story or an app request to the in-memory Graph
// and completes with "post_id" or "request"; cancel completes with
// FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Graph;
import com.facebook.Session;

/**
 * Unlike the SDK's WebView of Facebook's page, this stub shows just the description or message;
 * any action but "feed" sends an app request.
 */
public class WebDialog extends AlertDialog {

	private final OnCompleteListener onCompleteListener;

	private WebDialog(Context context, final Session session, final String action, final Bundle parameters,
			OnCompleteListener listener) {
		super(context);
		onCompleteListener = listener;
		final boolean feed = action.equals("feed");
		setTitle(feed ? "Post to Facebook" : "Send requests");
		setMessage(parameters.getString(feed ? "description" : "message"));
		setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The SDK's builder throws for an unopened session; here the listener hears of it
				// only on Send.
				if (session == null || !session.isOpened()) {
					onCompleteListener.onComplete(null, new FacebookException("The session is not open"));
					return;
				}
				Bundle values = new Bundle();
				if (feed) {
					values.putString("post_id", Graph.get().post(parameters));
				} else {
					values.putString("request", Graph.get().request(parameters));
				}
				onCompleteListener.onComplete(values, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onCompleteListener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {

		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}
}
