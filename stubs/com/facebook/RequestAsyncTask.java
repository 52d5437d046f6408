// Stand-in for the Facebook Android SDK 3 (not rebuilt): the in-memory Graph answers the requests
// later on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					request.callback.onCompleted(Graph.get().answer(request));
				}
			}
		});
	}
}
