/*
 * Handles a tap on a promotion by reporting it to the click address in the background and sending
 * the user to the download address with a VIEW intent.
 */
package com.seltetix.promo.ds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltetix.app.promo.Downloader;
import com.seltetix.app.promo.PromotionHandler;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadAppOnClickHandler {

	/**
	 * Tags the click report in Downloader callbacks; no listener is set on that downloader, so its
	 * result is ignored.
	 */
	private static final int DOWNLOADER_CLICK = 3;
	private Vector<DownloadAppData> appsToDownload = new Vector<DownloadAppData>();

	public void addAppsToDownload(Vector<DownloadAppData> apps){
		// Replaces the stored list instead of appending to it.
		appsToDownload.clear();
		appsToDownload.addAll(apps);
	}

	/*
	 * Reports the click on the promoted app to the promotion server
	 * and opens the app's download address.
	 */
	public void onClick(Context ctx,PromotionHandler handler){
		ArrayList<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		parameterList.add(new BasicNameValuePair("client_id", ""+PromotionHandler.SERVER_CLIENT_ID));
		parameterList.add(new BasicNameValuePair("store_id", ""+handler.storeId));
		parameterList.add(new BasicNameValuePair("app_pkg", ctx.getPackageName()));
		parameterList.add(new BasicNameValuePair("download_app_id", ""+handler.downloadAppId));
		// The promo.click.url system property overrides the click address. The report does not
		// delay the intent below.
		new Downloader(parameterList, DOWNLOADER_CLICK, false).execute(System.getProperty("promo.click.url", PromotionHandler.CLICK_URL));

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.getDownloadURL()));
		// NEW_TASK lets the activity start when ctx is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
