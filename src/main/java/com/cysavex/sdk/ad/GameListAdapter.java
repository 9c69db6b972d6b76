/*
 * Builds the three views of one app's download bar and listens to that app's DownloadTask. It is
 * not a list adapter. Clicks and task events are all turned into messages for DownloadHandler: 0
 * for a click, 2 while downloading, and 1 for everything else. buildDownloadInfo makes the APK
 * task that the DownloadCallback is given.
 */
package com.cysavex.sdk.ad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysavex.sdk.download.DownloadListener;
import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.util.ApkFileUtil;

import java.io.File;

/**
 * 详情页下载条 for one app: status text, download button and progress bar. The button hands a
 * download to the callback; the task's changes come back through DownloadHandler.
 */
public class GameListAdapter implements DownloadListener, View.OnClickListener {
	public interface DownloadCallback {
		/**
		 * @param task a new task, not started, or null without an SD card
		 */
		void notifyDownload(DownloadTask task);
	}

	final Context context;
	final AppInfo appInfo;
	final DownloadCallback callback;
	public final TextView statusText;
	public final Button button;
	public final ProgressBar progressView;
	/**
	 * Built in the field initializer with this adapter, so the handler can reach the views and
	 * buildDownloadInfo.
	 */
	final DownloadHandler handler = new DownloadHandler(this);

	public GameListAdapter(Context context, AppInfo appInfo, DownloadCallback callback) {
		this.context = context;
		this.appInfo = appInfo;
		this.callback = callback;
		statusText = new TextView(context);
		statusText.setTextColor(0xff363636);
		statusText.setText("免费下载");
		button = new Button(context);
		button.setText("下载");
		button.setOnClickListener(this);
		// The horizontal style gives a 0 to 100 bar, matching the percent DownloadTask reports; it
		// is hidden until a download shows it.
		progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressView.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		// The click only posts message 0; what it then does is up to DownloadHandler.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns null when ApkFileUtil gives no file, that is with no mounted SD card or a null url;
	 * no task is then created or started.
	 */
	DownloadTask buildDownloadInfo(int productId, String url) {
		File file = ApkFileUtil.getApkFile(productId, url);
		if (file == null) {
			return null;
		}
		// Type 1 makes start register the task with DownloadManager, replacing any earlier task
		// for the same product.
		DownloadTask task = new DownloadTask(context, url, file, 1);
		task.setProductId(productId);
		task.setProductName(appInfo.productName);
		// signature is passed as the icon url, the field AppInfo uses for the row icon.
		task.setIconUrl(appInfo.signature);
		task.setPackageName(appInfo.packageName);
		task.setSource("2");
		// Registered before the task is returned, so onAdded is heard when start is called.
		task.addListener(this);
		return task;
	}

	/**
	 * While it downloads, the progress bar takes the button's place.
	 */
	void updateProgress(boolean show, int progress) {
		// With show true the bar is visible and the button invisible, so the button keeps its
		// space; with false the button returns and the bar leaves the layout.
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		button.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		progressView.setProgress(progress);
		// The status text is rewritten whatever show is.
		statusText.setText("正在下载 " + progress + "%");
	}

	public void onAdded(DownloadTask task) {
		// Called from DownloadTask.start on the caller's thread.
		handler.obtainMessage(1, task).sendToTarget();
	}

	public void onStateChanged(DownloadTask task, int newState) {
		// State 2 becomes message 2 and every other state message 1, e.g. finished 4 and failed 5
		// both arrive as 1; the task rides along so the handler can read its status and progress.
		handler.obtainMessage(newState == 2 ? 2 : 1, task).sendToTarget();
	}
}
