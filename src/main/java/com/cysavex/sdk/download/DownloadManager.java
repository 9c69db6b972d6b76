/*
 * Process-wide registry of APK tasks; DownloadTask.start adds a task here when its type is 1. The
 * copy-on-write list lets getTasks callers iterate while add replaces entries.
 */
package com.cysavex.sdk.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The APK downloads started in this process, one per product.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	/**
	 * A new task replaces an older one of the same product.
	 */
	synchronized void add(DownloadTask task) {
		// Removing while iterating is allowed, because the copy-on-write iterator walks a
		// snapshot.
		for (DownloadTask old : tasks) {
			if (old.getProductId() == task.getProductId()) {
				tasks.remove(old);
			}
		}
		tasks.add(task);
	}
}
