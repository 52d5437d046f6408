package com.seltetix.profile.image.downloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the download thread; the bitmap is null when the image could not be fetched.
 */
public interface ImageDownloaderListener {

	public void onImageDownloaded(ImageView view, Bitmap bitmap);
}
