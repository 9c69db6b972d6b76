/*
 * Reads SDK images from the app's assets into drawables. loadNinePatch adds the cooguo_res/ prefix
 * and decodes the same way as loadDrawable.
 */
package com.cysavex.sdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's art from the assets.
 */
public class DrawableLoader {
	/**
	 * @return null when the asset is missing
	 */
	public static Drawable loadDrawable(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			// Built with the resources, so the bitmap takes the screen's density.
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			Logger.log("no asset " + assetPath);
			return null;
		} finally {
			// Closed on both paths; a failure to close is ignored, since the result is already
			// decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Drawable loadNinePatch(Context context, String name) {
		return loadDrawable(context, "cooguo_res/" + name);
	}
}
