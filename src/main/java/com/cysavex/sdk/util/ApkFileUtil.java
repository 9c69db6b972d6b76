/*
 * Maps a product and download url to a file under a fixed cache directory on external storage,
 * named productId_lastUrlSegment. For example, product 7 with a url ending in /game.apk gives
 * 7_game.apk.
 */
package com.cysavex.sdk.util;

import android.os.Environment;

import com.cysavex.sdk.model.AppInfo;

import java.io.File;

/**
 * Where downloads are kept on the SD card; null without one.
 */
public class ApkFileUtil {
	private static File cacheDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return new File(Environment.getExternalStorageDirectory(), "/cooguo/data/cg/cache");
	}

	public static File getApkFile(AppInfo appInfo, String url) {
		return getApkFile(appInfo.productId, url);
	}

	public static File getApkFile(int productId, String url) {
		File dir = cacheDir();
		if (dir == null || url == null) {
			return null;
		}
		// A url without a slash keeps its whole text, since lastIndexOf gives -1 and the substring
		// starts at 0.
		return new File(dir, productId + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	public static boolean isFileValid(File file) {
		// A missing file, a directory and an empty file all count as invalid.
		return file != null && file.isFile() && file.length() > 0;
	}
}
