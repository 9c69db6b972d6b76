/*
 * A lazily made singleton around a three-thread pool; at most three requests run at once, and the
 * rest wait in order.
 */
package com.cysavex.sdk.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's server requests off the main thread.
 */
public class GameRequestManager {
	private static GameRequestManager instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized GameRequestManager getInstance() {
		if (instance == null) {
			instance = new GameRequestManager();
		}
		return instance;
	}

	public void execute(Runnable request) {
		executor.execute(request);
	}
}
