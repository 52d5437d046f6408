/*
 * Shows the promoted app's image stretched to the given pixel size in a dialog. Tapping the image
 * area records the app id and runs the handler's download click, while tapping the cross only
 * closes the dialog. Both taps dismiss it.
 */
package com.seltetix.promo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.app.promo.R;

public class PromotionDialog extends Dialog implements View.OnClickListener{

	private PromotionHandler handler;

	public PromotionDialog(Context ctx,int width,int height,Bitmap bitmap,PromotionHandler handler){
		super(ctx, R.style.Theme_CustomDialog);
		this.handler = handler;
		setContentView(R.layout.promotion);
		ImageView promoImgView = (ImageView) findViewById(R.id.promoImgView);
		// FIT_XY stretches the bitmap to exactly width by height and ignores its aspect ratio.
		promoImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		promoImgView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		promoImgView.setImageBitmap(bitmap);
		findViewById(R.id.clickLayout).setOnClickListener(this);
		findViewById(R.id.crossImgView).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.clickLayout){
			// The id is saved as a string before the click handler opens the download address.
			handler.saveAppIdString(""+handler.downloadAppId);
			handler.downloadAppHandler.onClick(getContext(), handler);
		}
		dismiss();
	}
}
