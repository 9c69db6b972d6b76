/*
 * Both calls come synchronously from DownloadTask, in registration order.
 */
package com.cysavex.sdk.download;

/**
 * Told on the download's own thread.
 */
public interface DownloadListener {
	void onAdded(DownloadTask task);

	void onStateChanged(DownloadTask task, int newState);
}
