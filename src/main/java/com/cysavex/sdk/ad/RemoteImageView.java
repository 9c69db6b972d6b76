/*
 * Image view that shows a cached bitmap for a URL, or starts an ImageLoadTask to fetch it, with a
 * placeholder while loading and after repeated failures. The package fields currentUrl, loadedUrl,
 * position and gridView are read and written by ImageLoadTask. They decide whether a finished
 * download still belongs to this view.
 */
package com.cysavex.sdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.DrawableLoader;

import java.util.concurrent.RejectedExecutionException;

/**
 * A ImageView that supports remote images. It will download the images to a
 * cache and always use the cache for displaying the image. All downloading is
 * done asynchronously.
 * 
 */
public class RemoteImageView extends ImageView {
	/**
	 * loadImage gives up once retryCount passes 3. The first call for a URL plus three repeats
	 * makes four attempts, and the fifth call shows the placeholder.
	 */
	private static int MAX_RETRY_COUNT = 3;
	private int retryCount;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public RemoteImageView(Context context) {
		super(context);
		init();
	}

	/** 记住ImageView的URL. */
	String currentUrl;

	String loadedUrl;

	int position;
	GridView gridView;

	private Integer placeholderResId;

	private void init() {

	}

	final void showPlaceholder() {
		if (this.placeholderResId != null) {
			setImageResource(this.placeholderResId);
		} else {
			setBackgroundDrawable(DrawableLoader.loadNinePatch(getContext(),
					"ad_icon.9.png"));
		}
	}

	public void loadImage(String url) {
		// Work is skipped only when no grid is set and this exact URL was already drawn.
		if (gridView == null && loadedUrl != null && loadedUrl.equals(url)) {
			return;
		}

		if (currentUrl == null || !currentUrl.equals(url)) {
			currentUrl = url;
			retryCount = 0;
		} else {
			retryCount++;
			if (retryCount > MAX_RETRY_COUNT) {
				showPlaceholder();
				return;
			}
		}

		Bitmap bitmap = BitmapCache.getInstance(getContext()).get(url);
		if (bitmap != null) {
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			// If the AsyncTask executor rejects the task, the exception is caught and this load is
			// abandoned.
			try {
				new ImageLoadTask(this).execute(new String[] { url });
			} catch (RejectedExecutionException e) {

			}
		}
	}

}
