/*
 * A Handler that keeps the id of the view it serves in viewId.
 */
package com.cysavex.sdk.loader;

import android.os.Handler;

/**
 * Told by ImageLoader when an image has loaded; arg1 is the slot id it was asked for.
 */
public class ImageLoadHandler extends Handler {
	public int viewId;
}
