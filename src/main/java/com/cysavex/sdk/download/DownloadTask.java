/*
 * start registers the task, notifies listeners and runs run on a fresh thread; resume does the
 * same for a stopped task. run streams the HTTP body to a .tmp file beside the target, reporting
 * each whole-percent change through setStatus(2), then renames it to the target. Every status
 * change, including repeated progress updates in state 2, goes to all listeners on the thread that
 * made it, so listeners must move their work to their own thread.
 */
package com.cysavex.sdk.download;

import android.content.Context;

import com.cysavex.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads url into file on its own thread. States: 0 waiting, 1 connecting, 2 downloading, 4
 * finished, 5 failed. The data goes to file.tmp and takes the file's name only when complete.
 */
public class DownloadTask implements Runnable {
	private final Context context;
	private final String url;
	private final File file;
	private int downloadType;
	private int productId;
	private String productName;
	private String iconUrl;
	private String packageName;
	private String source;
	/**
	 * volatile because run writes it on the worker thread while other threads read getStatus.
	 */
	private volatile int status;
	private volatile int progress;
	private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	/**
	 * @param downloadType 1 for an APK, which DownloadManager keeps; 0 for an image
	 */
	public DownloadTask(Context context, String url, File file, int downloadType) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.downloadType = downloadType;
	}

	public void addListener(DownloadListener listener) {
		// addIfAbsent keeps a listener from being told twice.
		listeners.addIfAbsent(listener);
	}

	public void start() {
		// Only APK tasks enter DownloadManager; image tasks, type 0, are not tracked.
		if (downloadType == 1) {
			DownloadManager.getInstance(context).add(this);
		}
		for (DownloadListener listener : listeners) {
			listener.onAdded(this);
		}
		// State 0 is announced before the thread exists, so listeners always see 0 before 1.
		setStatus(0);
		new Thread(this).start();
	}

	/**
	 * Leaves a running task alone, and fetches a task in state 3 or 5 again from the start.
	 */
	public void resume() {
		// The check and the reset share the lock, so two concurrent resumes cannot both pass and
		// start two threads.
		synchronized (this) {
			if (status != 3 && status != 5) {
				return;
			}
			status = 0;
		}
		setStatus(0);
		new Thread(this).start();
	}

	public void run() {
		setStatus(1);
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			// The directory is created each time; if that fails, the error surfaces only when the
			// temp file is opened.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length; the percent then stays 0 until
			// completion sets 100.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			// Reset so a resumed task restarts its percent from 0.
			progress = 0;
			setStatus(2);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Whole percent, e.g. 30000 of 120000 bytes gives 25; listeners hear only when
					// it changes, so about 100 updates at most.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != progress) {
						progress = percent;
						setStatus(2);
					}
				}
			} finally {
				// The closes run before the rename, so the written data is in the temp file before
				// it is moved.
				in.close();
				out.close();
			}
			// The final name appears only after a full download; a failed rename counts as a
			// failed download.
			if (!temp.renameTo(file)) {
				throw new IOException("rename to " + file);
			}
			// Forced to 100 because an unknown length left progress at 0.
			progress = 100;
			setStatus(4);
		} catch (IOException e) {
			// Any I/O failure, the rename included, leaves the partial .tmp file in place and ends
			// in state 5, which resume accepts.
			Logger.log("下载失败 " + url + " " + e);
			setStatus(5);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void setStatus(int newStatus) {
		// Listeners run synchronously here, so a slow listener also slows the download loop.
		status = newStatus;
		for (DownloadListener listener : listeners) {
			listener.onStateChanged(this, newStatus);
		}
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
