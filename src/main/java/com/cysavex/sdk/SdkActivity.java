/*
 * One activity hosts three SDK screens, chosen in onCreate. The game list is fetched on the
 * request pool and delivered to the main thread through handler, which dismisses the loading
 * dialog and builds either the list or one game's detail page. The detail page wires a
 * GameListAdapter download bar back to this activity as its DownloadCallback. It also adds a
 * screenshot grid whose GameMenuEntry is cleared in onDestroy.
 */
package com.cysavex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavex.sdk.ad.AdPopupView;
import com.cysavex.sdk.ad.GameListAdapter;
import com.cysavex.sdk.ad.LoadingDialog;
import com.cysavex.sdk.ad.RechargeRecordView;
import com.cysavex.sdk.adapter.GameItemAdapter;
import com.cysavex.sdk.adapter.GameMenuEntry;
import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.model.NotifyInfo;
import com.cysavex.sdk.model.Result;
import com.cysavex.sdk.request.GameRequestManager;
import com.cysavex.sdk.util.ApiClient;
import com.cysavex.sdk.util.SdkHelper;

/**
 * SDK页面: the extra "page" picks the ad popup ("popup", the default), the recharge records
 * ("records") or the game list ("games"), whose rows open a game's detail.
 */
public class SdkActivity extends Activity implements GameListAdapter.DownloadCallback {
	/**
	 * Set by GameItemClickListener just before the single-game request is queued.
	 */
	NotifyInfo notifyInfo;
	/**
	 * Created only for the games page, the one page that shows the list and its detail.
	 */
	LoadingDialog loadingDialog;
	private GameMenuEntry screenshotEntry;

	/**
	 * 10000 carries the game list, 10001 the single game; either may be null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so a failed reply, which returns early below, still clears the
			// spinner.
			loadingDialog.dismiss();
			if (msg.what == 10000) {
				showGames((Result) msg.obj);
			} else if (msg.what == 10001) {
				showGame((NotifyInfo) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra is null and falls through to the popup page.
		String page = getIntent().getStringExtra("page");
		if ("records".equals(page)) {
			setContentView(new RechargeRecordView(this));
		} else if ("games".equals(page)) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// The request blocks, so it runs on the pool; the reply comes back as message 10000,
			// null when the server was unreachable.
			GameRequestManager.getInstance().execute(new Runnable() {
				public void run() {
					handler.obtainMessage(10000, ApiClient.getInstance(SdkActivity.this).requestGames()).sendToTarget();
				}
			});
		} else {
			setContentView(new AdPopupView(this));
		}
	}

	void showGames(Result result) {
		// No content view was set for the games page, so on failure the activity shows only the
		// toast.
		if (result == null || result.apps == null) {
			SdkHelper.showToast(this, "网络连接失败，请检查网络设置");
			return;
		}
		ListView list = new ListView(this);
		list.setAdapter(new GameItemAdapter(this, result.apps));
		list.setOnItemClickListener(new GameItemClickListener(this));
		setContentView(list);
	}

	void showGame(NotifyInfo info) {
		if (info == null || info.appInfo == null) {
			SdkHelper.showToast(this, "获取游戏信息失败");
			return;
		}
		LinearLayout detail = new LinearLayout(this);
		detail.setOrientation(LinearLayout.VERTICAL);
		detail.setBackgroundColor(0xffffffff);
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setTextColor(0xff363636);
		title.setText(info.appInfo.productName);
		detail.addView(title);

		// The adapter only holds three views plus the download logic; they are laid out here, with
		// the progress bar taking the spare width between text and button.
		GameListAdapter bar = new GameListAdapter(this, info.appInfo, this);
		LinearLayout barLayout = new LinearLayout(this);
		barLayout.addView(bar.statusText);
		barLayout.addView(bar.progressView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		barLayout.addView(bar.button);
		detail.addView(barLayout);

		GridView screenshots = new GridView(this);
		screenshots.setNumColumns(3);
		// Kept in a field so onDestroy can clear it.
		screenshotEntry = new GameMenuEntry(this, info.images, info.id, 0);
		screenshots.setAdapter(screenshotEntry);
		detail.addView(screenshots);
		setContentView(detail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenshotEntry != null) {
			screenshotEntry.clear();
		}
	}

	/**
	 * Called by GameListAdapter with a task built for this detail page; null means no file path
	 * could be built, such as without a mounted SD card.
	 */
	public void notifyDownload(DownloadTask task) {
		if (task == null) {
			SdkHelper.showToast(this, "您手机没有挂载SDcard，没法保存下载内容！");
			return;
		}
		// start registers the task with DownloadManager and runs it on a new thread.
		task.start();
	}
}
