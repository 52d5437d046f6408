/*
 * Callbacks that a download reports to, each carrying the id that the downloader was built with.
 */
package com.seltetix.app.promo;

import java.io.InputStream;

public interface DownloadListener {

	public void onPreExecute(int downloaderId);

	public void onPostExecute(InputStream is, int downloaderId);

	public void onDownloadFail(int downloaderId);
}
