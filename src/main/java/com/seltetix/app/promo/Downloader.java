/*
 * The work runs as an AsyncTask. onPreExecute and onPostExecute run on the UI thread and forward
 * to the listener, while doInBackground does the network work. The listener is optional, and
 * without one the result is dropped. The id given to the constructor comes back in every callback,
 * so one listener can tell several downloads apart.
 */
package com.seltetix.app.promo;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/*
 * Downloads the answer of an address in the background: a POST of the parameters,
 * or a plain GET when there are none. The whole answer is handed back as a stream
 * that can be reset.
 */
public class Downloader extends AsyncTask<String, Void, InputStream>{

	/**
	 * The delay in milliseconds that a retried download sleeps before it connects.
	 */
	private static final long RETRY_DELAY = 2000;
	/**
	 * A null list means a GET with no body; otherwise the pairs are form-encoded and written as
	 * the request body.
	 */
	private List<NameValuePair> parameters;
	private int downloaderId;
	private boolean isRetry;
	private DownloadListener listener;

	public Downloader(List<NameValuePair> parameters,int downloaderId,boolean isRetry){
		this.parameters = parameters;
		this.downloaderId = downloaderId;
		this.isRetry = isRetry;
	}

	/**
	 * Must be set before execute, or the onPreExecute callback is missed.
	 */
	public void setListener(DownloadListener listener){
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if(listener!=null){
			listener.onPreExecute(downloaderId);
		}
	}

	@Override
	protected InputStream doInBackground(String... address) {
		HttpURLConnection connection = null;
		try {
			// An interrupt during this sleep lands in the catch below, so the download is reported
			// as failed.
			if(isRetry){
				Thread.sleep(RETRY_DELAY);
			}
			connection = (HttpURLConnection) new URL(address[0]).openConnection();
			if(parameters!=null){
				Uri.Builder builder = new Uri.Builder();
				for(NameValuePair pair : parameters){
					builder.appendQueryParameter(pair.getName(), pair.getValue());
				}
				// Setting doOutput makes HttpURLConnection send a POST instead of a GET.
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				// The encoded query joins the pairs as name=value with '&', percent-encoding each
				// part, for example client_id=5&store_id=2.
				os.write(builder.build().getEncodedQuery().getBytes("UTF-8"));
				os.close();
			}
			InputStream is = connection.getInputStream();
			// The whole body is copied into memory so the returned stream still works after
			// disconnect and supports reset.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while((count = is.read(buffer)) != -1){
				bos.write(buffer, 0, count);
			}
			is.close();
			return new ByteArrayInputStream(bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success and the failure path; the body has already been copied by
			// then.
			if(connection!=null){
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(InputStream is) {
		if(listener==null){
			return;
		}
		if(is==null){
			listener.onDownloadFail(downloaderId);
		}else{
			listener.onPostExecute(is, downloaderId);
		}
	}
}
