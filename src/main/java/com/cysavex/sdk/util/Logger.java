/*
 * Sends every SDK message to logcat at debug level under one tag.
 */
package com.cysavex.sdk.util;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.d("sdk_game", msg);
	}
}
