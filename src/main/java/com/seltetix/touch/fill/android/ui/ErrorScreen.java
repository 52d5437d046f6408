/*
 * Runs the error page of the friends dialog's ViewFlipper. It shows the message passed to
 * setErrorText. When the try-again button is pressed, it asks FacebookHandler to load the user and
 * friend list again and flips the dialog back to its fetching page.
 */
package com.seltetix.touch.fill.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.R;

public class ErrorScreen{


	private ViewGroup rootLayout;
	private TextView errortextView;

	public ErrorScreen(final FriendsSelectorDialog dialog,final MainActivity activity, ViewFlipper viewFlipper){

		rootLayout = (ViewGroup)viewFlipper.findViewById(R.id.secondIndex);
		errortextView = (TextView)viewFlipper.findViewById(R.id.errorMsg);

		rootLayout.findViewById(R.id.tryagain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FacebookHandler.getInstance(activity, activity.getAppId()).initUserandFriendList();
				// After a failure the dialog stays registered as the handler's listener, so a
				// later onFetchFriendList call can move it off this fetching page again.
				dialog.setCurrentScreen(FriendsSelectorDialog.FETCHING_SCREEN);
			}
		});
	}


	public void setErrorText(String errorMsg) {

		errortextView.setText(errorMsg);
	}
}
