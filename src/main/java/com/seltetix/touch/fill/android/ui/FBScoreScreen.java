/*
 * Shows a ranked list of friends' scores in a ListView inside a ViewFlipper. The constructor sizes
 * profile pictures from the screen width and decodes a placeholder bitmap. initListView then binds
 * a Vector of FBUserInfo through ScoreAdaptor, whose rows show rank, name, score and a picture
 * requested through ImgDownloader. onDismiss recycles the placeholder and clears the downloader's
 * memory cache, so it belongs after the list is no longer drawn.
 */
package com.seltetix.touch.fill.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seltetix.fb.helper.FBUserInfo;
import com.seltetix.profile.image.downloader.ImgDownloader;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.R;

import java.util.Vector;

public class FBScoreScreen{

	private MainActivity activity;
	private ImgDownloader downloader;
	private ListView listView;
	private int imgHeight;
	private int imgWidth;
	private Bitmap defaultBitmap;
	private static final String TAG = "FBScoreScreen";


	public FBScoreScreen(MainActivity activity, ViewFlipper viewFlipper, ImgDownloader downloader) {

		this.activity = activity;
		this.downloader = downloader;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Pictures are square, one sixth of the screen width: on a 720 px wide display each is 120
		// x 120 px.
		imgHeight = displayMetrics.widthPixels / 6;
		imgWidth = imgHeight;       

		defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_pic);

		listView = (ListView) viewFlipper.findViewById(R.id.listView);
	}


	/**
	 * Replaces any earlier adapter; the order of the Vector is the rank shown, since row numbers
	 * come from positions.
	 */
	void initListView(Vector<FBUserInfo> scoreList) {


		ScoreAdaptor adapter = new ScoreAdaptor(scoreList);
		listView.setAdapter(adapter);

	}

	/**
	 * Nulling the field after recycling keeps a second call from recycling the same bitmap twice.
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



	class ScoreAdaptor extends BaseAdapter{

		private Vector<FBUserInfo> scoreList;
		/**
		 * Built when the adapter is created, after the constructor has set the sizes; %s takes the
		 * friend id, so with 120 px pictures it asks for width=120&height=120.
		 */
		private String url = "https://graph.facebook.com/%s/picture?width="+imgWidth+"&height="+imgHeight;

		
		public ScoreAdaptor(Vector<FBUserInfo> scoreList){
			
			this.scoreList = scoreList;
		}

		@Override
		public int getCount() {

			return scoreList.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows are bound by position straight from scoreList, so getItem and getItemId return
			// fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int pos, View convertView, final ViewGroup parent) {

			final RelativeLayout layout;
			final ViewHolder vHolder;

			// A reused row carries its ViewHolder in the tag set below, so lookups, sizing and
			// padding run only for newly inflated rows.
			if(convertView != null){

				layout = (RelativeLayout)convertView;
				vHolder = (ViewHolder)convertView.getTag();
			}

			else{
				layout  = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.score, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView)layout.findViewById(R.id.textView1);
				vHolder.pic = (ImageView)layout.findViewById(R.id.profilePictureView1);
				vHolder.score = (TextView)layout.findViewById(R.id.score);
				vHolder.no = (TextView)layout.findViewById(R.id.no);

				// Layout params from the row XML are kept and only resized; new params are made
				// when the picture has none.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vHolder.pic.getLayoutParams();
				if(params != null){
					params.width = imgWidth;
					params.height = imgHeight;
					vHolder.pic.setLayoutParams(params);
				}
				else{
					vHolder.pic.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));	
				}
				layout.setTag(vHolder);

				// Text is sized in raw pixels from the picture width: with 120 px pictures the
				// text is 30 px and the padding 20 px.
				vHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgWidth/4);
				vHolder.score.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgWidth/4);	
				int lrPadding = (int)(imgWidth / 6f);
				vHolder.no.setTextSize(TypedValue.COMPLEX_UNIT_PX, imgWidth/4);	
				layout.setPadding(lrPadding, lrPadding, lrPadding, lrPadding);
			}

			FBUserInfo friend = scoreList.get(pos);

			// The placeholder is set before the request, so a reused row does not keep the picture
			// of the friend it showed before.
			vHolder.pic.setImageBitmap(defaultBitmap);
        	downloader.downloadImage(String.format(url, friend.id), vHolder.pic);
			
			vHolder.name.setText(friend.name);
			vHolder.score.setText(friend.score+"");
			// Rank is the 1-based position, so position 0 shows 1.
			vHolder.no.setText((pos+1)+"");

			return layout;
		}		
	}


	class ViewHolder{

		TextView name;
		TextView no;
		ImageView pic;
		TextView score;

	}
}
