/*
 * One ImageLoader exists per classification number, and all of them share the process-wide
 * BitmapCache. getBitmap answers from the cache. On the first request for a url it fetches the
 * image on the request pool and then messages every registered Handler, so views refresh by asking
 * again. The requested set and the listener list are guarded by the loader's own lock, taken both
 * on the caller's thread and on the pool thread.
 */
package com.cysavex.sdk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cysavex.sdk.request.GameRequestManager;
import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.Logger;
import com.cysavex.sdk.util.SdkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads remote images into BitmapCache in the background, one loader per classification, and
 * tells its listeners when one has arrived.
 */
public class ImageLoader {
	private static final SparseArray<ImageLoader> loaders = new SparseArray<ImageLoader>();
	private final Context context;
	private final List<Handler> listeners = new ArrayList<Handler>();
	/**
	 * Urls already fetched or in flight; nothing removes them, so each url is fetched at most once
	 * per loader.
	 */
	private final Set<String> requested = new HashSet<String>();

	private ImageLoader(Context context) {
		// The application context, since loaders live in a static map that outlasts any activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context, int classification) {
		// Looked up under the class lock, so two callers for the same classification get the same
		// loader.
		ImageLoader loader = loaders.get(classification);
		if (loader == null) {
			loader = new ImageLoader(context);
			loaders.put(classification, loader);
		}
		return loader;
	}

	public synchronized void addListener(Handler handler) {
		if (!listeners.contains(handler)) {
			listeners.add(handler);
		}
	}

	public synchronized void removeListener(Handler handler, int type) {
		listeners.remove(handler);
	}

	/**
	 * @return the cached bitmap, or null; a url is fetched once, and the listeners then get a
	 *         message whose arg1 is slotId and arg2 the position.
	 */
	public Bitmap getBitmap(final String url, final int slotId, final int position, int type) {
		final BitmapCache cache = BitmapCache.getInstance(context);
		// Read outside the loader lock; only the duplicate check below needs it.
		Bitmap bitmap = cache.get(url);
		synchronized (this) {
			// add returns false for a url already requested, so a second call during the first
			// fetch returns null without fetching again.
			if (bitmap != null || !requested.add(url)) {
				return bitmap;
			}
		}
		GameRequestManager.getInstance().execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data it cannot decode, and that null is what the
					// cache stores.
					cache.put(url, BitmapFactory.decodeStream(in));
					in.close();
				} catch (IOException e) {
					Logger.log("image failed " + url);
				}
				// Listeners are told after a failure as well; asking again then gives null.
				synchronized (ImageLoader.this) {
					for (Handler handler : listeners) {
						handler.obtainMessage(0, slotId, position).sendToTarget();
					}
				}
			}
		});
		return null;
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		// A grid cell of 120 by 200 in the units SdkHelper.scaleBy480 converts.
		return new AbsListView.LayoutParams(SdkHelper.scaleBy480(context, 120), SdkHelper.scaleBy480(context, 200));
	}
}
