/*
 * Friend picker page. It lists the names held by FacebookHandler, each with a picture and a check
 * box, and keeps each choice in that friend's shared FBUserInfo.isSelected flag; Done collects the
 * ids of the selected friends. initListView must run before rows or the select-all box are used,
 * since it creates the adapter their handlers notify, and it also clears every flag. Row taps and
 * the select-all box coordinate through eventFromListView. onDismiss frees the placeholder bitmap
 * and the downloader's memory cache.
 */
package com.seltetix.touch.fill.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetix.fb.helper.FBUserInfo;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.profile.image.downloader.ImgDownloader;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.R;

import java.util.List;
import java.util.Vector;

public class FriendsSelectorScreen{


	private ViewGroup rootLayout;
	private MainActivity activity;
	private ImgDownloader downloader;
	private Bitmap defaultBitmap;
	private int imgHeight;
	private int imgWidth;
	private FriendsSelectorDialog dialog;
	private CheckBox selectAllCheckBox;
	/**
	 * Set just before a row tap unchecks select-all, so the box's listener leaves every friend's
	 * flag unchanged for that one event.
	 */
	private boolean eventFromListView = false;
	private FriendAdaptor adapter;
	private int parentHeight;
	private static final String TAG = "FriendsSelectorScreen";
	
	public FriendsSelectorScreen(final FriendsSelectorDialog dialog,final MainActivity activity, ViewFlipper viewFlipper, ImgDownloader downloader){


		rootLayout = (ViewGroup)viewFlipper.findViewById(R.id.thirdIndex);

		this.activity = activity;
		this.dialog = dialog;

		this.downloader = downloader;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Square pictures one sixth of the screen width, the same sizing as the score screen.
		imgHeight = displayMetrics.widthPixels / 6;
		imgWidth = imgHeight;       

		defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_pic);

		selectAllCheckBox = (CheckBox)rootLayout.findViewById(R.id.checkBox);
		initCheckBoxListener(selectAllCheckBox);
		
		rootLayout.findViewById(R.id.button_done).setOnClickListener(listener);
	}


	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			// Only the Done button is registered with this listener.
			switch (v.getId()) {
			case R.id.button_done:

				Vector<String> selectedIdsList = new Vector<String>();
				Vector<String> userNameList = FacebookHandler.getInstance(activity, activity.getAppId()).getUserNameList();
				int n = userNameList.size();

				// Ids are added in the order of getUserNameList, not in the order the friends were
				// tapped.
				for(int i = 0; i < n; i++){

					FBUserInfo fbuser = FacebookHandler.getInstance(activity, activity.getAppId()).getFBUserInfo(userNameList.get(i));
					if(fbuser.isSelected){
						selectedIdsList.add(fbuser.id);
					}
				}
				
				// The ids have been copied into selectedIdsList before dismissing, which frees
				// this screen's bitmap through the dialog's onDismiss.
				dialog.dismiss();
				
				// If no listener is set, the selection is dropped.
				if(dialog.getFriendsSelectedListener() != null){
					dialog.getFriendsSelectedListener().onFriendsSelected(selectedIdsList);	
				}

				return;
			}
		}
	};






	void initListView(){

		ListView listView = (ListView)rootLayout.findViewById(R.id.listView);
		Vector<String> friendlist = FacebookHandler.getInstance(activity, activity.getAppId()).getUserNameList();

		int n = friendlist.size();
		// Every friend starts unselected each time the list is built, so an earlier choice does
		// not carry over.
		for(int i = 0; i < n; i++){

			FacebookHandler.getInstance(activity, activity.getAppId()).getFBUserInfo(friendlist.get(i)).isSelected = false;
		}



		adapter = new FriendAdaptor();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				handleItemClick(pos);

				// Tapping a row while select-all is checked unchecks the box without clearing the
				// others: with 5 friends all selected, tapping row 2 leaves 4 selected and the box
				// unchecked.
				if(selectAllCheckBox.isChecked()){

					eventFromListView = true;
					selectAllCheckBox.setChecked(false);
				}
			}
		});
	}


	/**
	 * pos indexes the same name list the adapter shows, so the flag flipped here is the one for
	 * the tapped row, and the redraw updates its check box.
	 */
	protected void handleItemClick(int pos) {

		Vector<String> friendlist = FacebookHandler.getInstance(activity, activity.getAppId()).getUserNameList();
		FBUserInfo fbuser = FacebookHandler.getInstance(activity, activity.getAppId()).getFBUserInfo(friendlist.get(pos));
		fbuser.isSelected = !fbuser.isSelected;
		adapter.notifyDataSetChanged();
	}


	class FriendAdaptor extends BaseAdapter{

		private List<String> friendList;
		private FBUserInfo friend;
		private String url = "https://graph.facebook.com/%s/picture?width="+imgWidth+"&height="+imgHeight;

		public FriendAdaptor(){

			// Holds the handler's name list itself, so its size is the row count.
			friendList = FacebookHandler.getInstance(activity, activity.getAppId()).getUserNameList();
		}

		@Override
		public int getCount() {

			return friendList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int pos, View convertView, final ViewGroup parent) {

			final RelativeLayout layout;
			final ViewHolder mHolder;

			if(convertView != null){

				layout = (RelativeLayout)convertView;
				mHolder = (ViewHolder)convertView.getTag();
			}

			else{

				layout  = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.friend, null);
				mHolder = new ViewHolder();

				mHolder.name = (TextView)layout.findViewById(R.id.textView1);
				mHolder.pic = (ImageView)layout.findViewById(R.id.profilePictureView1);
				mHolder.checkbox = (CheckBox)layout.findViewById(R.id.checkBox1);

				// The picture is forced to the square size computed in the constructor.
				mHolder.pic.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));	
				layout.setTag(mHolder);
				mHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgWidth/4);
				int paddingLeftRight = (int)(imgWidth / 6f);
				layout.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
			}


			friend = FacebookHandler.getInstance(activity, activity.getAppId()).getFBUserInfo(friendList.get(pos));

			mHolder.pic.setImageBitmap(defaultBitmap);
			downloader.downloadImage(String.format(url, friend.id), mHolder.pic);

			mHolder.name.setText(friend.name);

			
			// The row check box only mirrors isSelected; changes come through handleItemClick or
			// select-all, followed by notifyDataSetChanged.
			mHolder.checkbox.setChecked(friend.isSelected);
			return layout;
		}
	}

	class ViewHolder{

		TextView name;
		ImageView pic;
		public CheckBox checkbox;
	}


	private void initCheckBoxListener(CheckBox checkbox){

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// A change made by the user applies to every friend: checking the box with 5
				// friends selects all 5, unchecking clears all 5.
				if(!eventFromListView){

					Vector<String> friendlist = FacebookHandler.getInstance(activity, activity.getAppId()).getUserNameList();
					int n = friendlist.size();
					for(int i = 0; i < n; i++){

						FacebookHandler.getInstance(activity, activity.getAppId()).getFBUserInfo(friendlist.get(i)).isSelected = isChecked;							
					}
					adapter.notifyDataSetChanged();						
				}
				// Reset on every call, so only the single change caused by a row tap is skipped.
				eventFromListView = false;

			}
		});
	}
	
	/**
	 * Called from the dialog's onDismiss; nulling after recycling keeps a repeat call from
	 * recycling twice.
	 */
	public void onDismiss(){

		if(defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		if(downloader != null){
			downloader.clearMemoryCache();
		}	

	}
}
