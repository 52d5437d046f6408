/*
 * Each image is looked up first in memory, then in a cache file named after the address's hash
 * code, and is downloaded into that file only when the file is missing. waitingViews keeps the
 * latest address asked for each view, so a result that arrives after the view was given another
 * address is dropped. The listener must be set before downloadImage. It is called on the caller's
 * thread for a memory hit and on a pool thread otherwise.
 */
package com.seltetix.profile.image.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads images on a background thread, keeping them in memory and as files in the app's
 * cache folder.
 */
public class ImgDownloader {

	private static final String TAG = "ImgDownloader";
	/**
	 * Synchronized because pool threads write while the caller reads; it grows until
	 * clearMemoryCache is called.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view be garbage-collected without being removed here.
	 */
	private Map<ImageView, String> waitingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	private ImageDownloaderListener listener;

	public ImgDownloader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void setListener(ImageDownloaderListener listener) {
		this.listener = listener;
	}

	public void downloadImage(final String url, final ImageView imageView) {
		// Recorded before the memory check, so a newer request for the same view always replaces
		// an older pending one.
		waitingViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			listener.onImageDownloaded(imageView, bitmap);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = new File(cacheDir, String.valueOf(url.hashCode()));
					if (!file.exists()) {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						// The image is written to a temp file and then renamed, so a partly
						// written download never sits under the final name and is fetched again
						// next time.
						File part = File.createTempFile("img", null, cacheDir);
						copy(connection.getInputStream(), new FileOutputStream(part));
						connection.disconnect();
						part.renameTo(file);
					}
					// decodeFile returns null for a file it cannot decode; nothing is then cached
					// in memory and the listener receives null.
					bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						memoryCache.put(url, bitmap);
					}
				} catch (IOException e) {
					Log.e(TAG, "Couldn't download " + url + " " + e);
				}
				// A row given to another friend meanwhile waits for another address.
				if (url.equals(waitingViews.get(imageView))) {
					listener.onImageDownloaded(imageView, bitmap);
				}
			}
		});
	}

	/**
	 * Both streams are closed only after the copy finishes.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}

	/**
	 * Deletes every file in the cache folder, temp files included.
	 */
	public void clearAllCache() {
		clearMemoryCache();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
