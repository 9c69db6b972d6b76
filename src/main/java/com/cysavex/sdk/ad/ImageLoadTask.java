/*
 * Fetches a RemoteImageView's image off the main thread. doInBackground opens the URL, decodes a
 * bitmap and puts it into BitmapCache under that URL. onPostExecute then reads it back from the
 * cache rather than passing the bitmap along. The result is drawn only if the view still wants
 * that URL.
 */
package com.cysavex.sdk.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageLoadTask extends AsyncTask {
	private String imageUrl;
	final RemoteImageView view;

	ImageLoadTask(RemoteImageView view) {
		this.view = view;
	}

	/**
	 * Failures are logged and swallowed and the URL is returned either way, so a missing cache
	 * entry is what later signals a failed load.
	 */
	public String downloadBitmap(String... url) {
		this.imageUrl = url[0];
		try {
			InputStream inputStream = null;
			URL imageUrl = new URL(this.imageUrl);

			try {
				inputStream = imageUrl.openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				try {
					if (bitmap != null) {
						BitmapCache.getInstance(view.getContext()).put(
								this.imageUrl, bitmap);
						Logger.log("Image cached ------>" + this.imageUrl);
					} else {
						Logger.log("Failed to cache " + this.imageUrl);
					}
				} catch (NullPointerException e) {
					Logger.log("Failed to cache " + this.imageUrl);
				}
			} catch (IOException exception) {
				Logger.log("Couldn't load bitmap from url: "
						+ this.imageUrl);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return this.imageUrl;
	}

	public void showResult(String url) {
		super.onPostExecute(url);

		// A view reused for another URL has a new currentUrl, so this result is dropped.
		if (this.imageUrl.equals(view.currentUrl)) {
			Bitmap storedBitmap = BitmapCache.getInstance(
					view.getContext()).get(url);
			// A cache miss retries through loadImage, whose counter falls back to the placeholder
			// after too many tries for one URL.
			if (storedBitmap == null) {
				Logger.log("Trying again to download " + "--->"
						+ url);
				view.loadImage(url);
				return;
			}

			// With no grid set the image is always drawn; otherwise it is drawn only while the
			// view's position lies within the grid's visible range.
			if (view.gridView == null
					|| view.position >= view.gridView
							.getFirstVisiblePosition()
					&& view.position <= view.gridView.getLastVisiblePosition()) {

				view.setBackgroundDrawable(new BitmapDrawable(
						storedBitmap));
				view.loadedUrl = url;
			}
		}
	}

	public Object doInBackground(Object[] params) {
		return downloadBitmap((String[]) params);
	}

	public void onPostExecute(Object obj) {
		showResult((String) obj);
	}

	public void onPreExecute() {
		view.showPlaceholder();
		super.onPreExecute();
	}

}
