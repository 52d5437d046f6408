/*
 * Dialog that holds three pages in a ViewFlipper (fetching, error and friend picker) and switches
 * among them with setCurrentScreen. On creation it shows the picker at once if FacebookHandler
 * already has names. Otherwise it registers itself as the FacebookListener and starts loading, and
 * onFetchFriendList later picks the picker page or the error page. ErrorScreen and
 * FriendsSelectorScreen call back into it to change pages. When the dialog is dismissed, it frees
 * the picker's resources and notifies the OnFriendsSelectedListener.
 */
package com.seltetix.touch.fill.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.fb.helper.FacebookListener;
import com.seltetix.profile.image.downloader.ImgDownloader;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.R;

import java.util.List;
import java.util.Vector;

public class FriendsSelectorDialog extends Dialog implements DialogInterface.OnDismissListener, FacebookListener{

	private OnFriendsSelectedListener friendsSelectedListener;
	private MainActivity activity;
	private FriendsSelectorScreen friendsSelectorScreen;
	private ErrorScreen errorScreen; 
	private ViewFlipper viewFlipper;

	/**
	 * Child positions in the ViewFlipper, passed directly to setDisplayedChild; they must match
	 * the order of the flipper's children.
	 */
	public static final int FETCHING_SCREEN = 0;
	public static final int ERROR_SCREEN = 1;
	public static final int FRIENDS_SCREEN = 2;
	private static final String TAG = "FriendsSelectorDialog";
	
	public FriendsSelectorDialog(final MainActivity activity, ImgDownloader downloader){

		super(activity, R.style.Theme_CustomDialog);
		setContentView(R.layout.flipper_layout);
		setOnDismissListener(this);
		setCanceledOnTouchOutside(false);

		// The current window attributes are copied and only the size is changed: full width,
		// height fitted to the content.
		WindowManager.LayoutParams lp = 
				new WindowManager.LayoutParams();  
		Window window = getWindow();  
		lp.copyFrom(window.getAttributes());  
		lp.width = WindowManager.LayoutParams.FILL_PARENT;  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
		window.setAttributes(lp);  

		this.activity = activity;
		// The screens are built after setContentView, since each one finds its views inside this
		// flipper.
		viewFlipper = (ViewFlipper)findViewById(R.id.viewflipper);
		errorScreen = new ErrorScreen(this, activity, viewFlipper);
		friendsSelectorScreen = new FriendsSelectorScreen(this, activity, viewFlipper, downloader);

		// Fetch the friend list if it is not loaded yet, otherwise show it directly
		FacebookHandler fbHandler = FacebookHandler.getInstance(activity, activity.getAppId());
		Vector<String> userNameList = fbHandler.getUserNameList();

		if(userNameList.size() == 0){

			Log.e(TAG, "FriendList not found");
			// The listener is set before the load starts so that the result reaches
			// onFetchFriendList.
			fbHandler.setListener(this);
			fbHandler.initUserandFriendList();
		}
		else{
			Log.e(TAG, "FriendList  found");
			friendsSelectorScreen.initListView();
			setCurrentScreen(FRIENDS_SCREEN);
		}
	}

	/**
	 * Runs on every dismissal, including the one made by the Done button in FriendsSelectorScreen.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		if(friendsSelectorScreen != null){
			friendsSelectorScreen.onDismiss();
		}
		if(getFriendsSelectedListener() != null){
			getFriendsSelectedListener().onFriendsSelctorDialogDismissed();
		}
		System.gc();	
	}

	@Override
	public void onFetchGraphUser(GraphUser user) {}

	@Override
	public void onFetchFriendList(List<GraphUser> friendList, String errorMsg) {

		// A null list means the load failed; errorMsg is then shown on the error page.
		if(friendList != null){

			if(friendsSelectorScreen != null){
				friendsSelectorScreen.initListView();
			}
			// The listener is cleared only on success, so a retry from the error page still
			// reports here.
			FacebookHandler.getInstance(activity, activity.getAppId()).setListener(null);
			setCurrentScreen(FRIENDS_SCREEN);
			Log.e(TAG, "Inside facebook listener "+"onFetchFriendList Got List");
		}
		else{
			Log.e(TAG, "Failed to get List. Inside facebook listener "+"onFetchFriendList");
			if(errorScreen != null){
				errorScreen.setErrorText(errorMsg);
			}
			setCurrentScreen(ERROR_SCREEN);
		}
	}


	@Override
	public void invited(boolean isSuccess, String errorMsg) {}

	
	@Override
	public void onFetchScore(FacebookRequestError error, String scorelist) {}

	public OnFriendsSelectedListener getFriendsSelectedListener() {
		return friendsSelectedListener;
	}


	public void setFriendsSelectedListener(OnFriendsSelectedListener friendsSelectedListener) {
		this.friendsSelectedListener = friendsSelectedListener;
	}

	public void setCurrentScreen(int index) {

		viewFlipper.setDisplayedChild(index);
	}
}
