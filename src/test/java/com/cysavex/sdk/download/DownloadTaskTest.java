package com.cysavex.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The download rules the list, popup and detail pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	private StandInServer server;
	private File file;
	private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
	private final DownloadListener recorder = new DownloadListener() {
		public void onAdded(DownloadTask task) {
			states.add(-1);
		}

		public void onStateChanged(DownloadTask task, int newState) {
			// Consecutive repeats of one state, such as repeated progress calls, are collapsed
			// into one entry.
			if (states.isEmpty() || states.get(states.size() - 1) != newState) {
				states.add(newState);
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		file = new File(Files.createTempDirectory("dl").toFile(), "sub/a.apk");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadTask task(String path) {
		DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), "http://api.sdkvendor.example" + path, file, 1);
		task.setProductId(3);
		task.addListener(recorder);
		// Added twice. The single -1 in the expected list shows onAdded reached the recorder once.
		task.addListener(recorder);
		return task;
	}

	/**
	 * Waits up to about 10 seconds, then returns without failing; the assert that follows reports
	 * a timeout.
	 */
	private void until(int state) throws InterruptedException {
		for (int i = 0; i < 200 && !states.contains(state); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void taskRunsToFinishedWithTheWholeFileAndIsToldOnce() throws Exception {
		byte[] apk = new byte[100000];
		apk[99999] = 7;
		server.serve("/a.apk", apk);
		DownloadTask task = task("/a.apk");
		task.start();
		until(4);
		assertEquals("[-1, 0, 1, 2, 4]", states.toString());
		assertEquals(100, task.getProgress());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// No .tmp sibling is left behind once the task finishes.
		assertFalse(new File(file.getPath() + ".tmp").exists());
		assertTrue(DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTasks().contains(task));
	}

	@Test
	public void failedFetchEndsInFiveAndLeavesNoFileTillResumed() throws Exception {
		DownloadTask task = task("/missing.apk");
		task.start();
		until(5);
		assertEquals("[-1, 0, 1, 5]", states.toString());
		// A failed fetch leaves nothing at the target path. Once the path is served, resume reruns
		// the same task to state 4.
		assertFalse(file.exists());
		server.serve("/missing.apk", new byte[20000]);
		task.resume();
		until(4);
		assertEquals(4, task.getStatus());
		assertEquals(20000, file.length());
	}
}
