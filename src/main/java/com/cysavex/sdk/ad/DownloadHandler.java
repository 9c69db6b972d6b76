/*
 * Applies download events to a game list row through Handler messages. Message 0 passes the row's
 * download info to the adapter's callback. Message 1 sets the row's status text, button and
 * progress bar from the task's status. Message 2 only updates the progress.
 */
package com.cysavex.sdk.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.util.Logger;

class DownloadHandler extends Handler {
	final GameListAdapter adapter;
	
	DownloadHandler(GameListAdapter adapter) {
		this.adapter=adapter;
	}
	
	/**
	 * Messages with any other what value, or with a null task in obj, are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter.callback.notifyDownload(adapter.buildDownloadInfo(
					adapter.appInfo.productId, adapter.appInfo.versionName));
			break;

		case 1:
			DownloadTask d = (DownloadTask) msg.obj;
			if (d != null) {
				Logger.log("下载状态---->"+d.getStatus());
				switch (d.getStatus()) {
				case 3:
				case 5:
				case 6:
					// Statuses 3, 5 and 6 show the button and hide progress.
					adapter.statusText.setText("免费下载");
					adapter.button.setVisibility(View.VISIBLE);
					adapter.progressView.setVisibility(View.GONE);
					break;

				case 4:
					// Status 4 hides the button with INVISIBLE, which keeps its space in the
					// layout.
					adapter.statusText.setText("点击安装");
					adapter.button.setVisibility(View.INVISIBLE);
					adapter.progressView.setVisibility(View.GONE);
					break;

				// Any status other than 3 to 6 goes to updateProgress with the task's current
				// progress value.
				default:
					adapter.updateProgress(true, d.getProgress());
					break;
				}
			}
			break;

		case 2:
			DownloadTask task = (DownloadTask) msg.obj;
			if (task != null) {
				adapter.updateProgress(true, task.getProgress());
				Logger.log("下载了多少---->"+task.getProgress());
			}
			break;
		}
	}
	

}
