/*
 * Process-wide map from url or path to bitmap. Every access is synchronized, so pool threads and
 * the main thread can share it. Nothing here removes an entry.
 */
package com.cysavex.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images by url or path. A null value marks a failed decode.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String key) {
		return bitmaps.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}
}
