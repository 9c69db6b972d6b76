package com.cysavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysavex.sdk.ad.AdPopupView;
import com.cysavex.sdk.ad.GameItemView;
import com.cysavex.sdk.download.DownloadManager;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.util.ApkFileUtil;
import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.JsonUtil;
import com.cysavex.sdk.util.SdkHelper;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.dalvorio.ppclgame.SdkData;

import standin.StandInServer;

/** The SDK activity's pages. */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesTest {
	/**
	 * One test stops this server and starts a new one, so tearDown stops whichever server is
	 * current.
	 */
	private StandInServer server;
	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = SdkData.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId("460001234567890");
		// The field is static, so it is reset here to 0. The ad click test switches it to 1 and
		// then expects a confirmation dialog before the download starts.
		CooguoAppService.config.mobileDownloadMode = 0;
		// DownloadManager is a shared instance, so tasks left by an earlier test are cleared. The
		// row-button test expects exactly one task.
		DownloadManager.getInstance(app).getTasks().clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void network(int type) {
		// A negative type means no active network at all, which the ad click test uses to get the
		// network-failure toast.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	private SdkActivity open(String page) {
		Intent intent = new Intent(app, SdkActivity.class).putExtra("page", page);
		// setup() runs create, start and resume, so the page is built before this returns.
		return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all. It idles the main looper
	 * each round so that callbacks posted by background work get to run. The final assert fails
	 * the test if the condition never held.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	private static String texts(SdkActivity activity) {
		// Idles first so pending UI updates are in the view tree before its texts are flattened
		// into the '|'-separated string the asserts read.
		shadowOf(Looper.getMainLooper()).idle();
		return SdkData.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void recordsPageListsSavedOrdersOrTheEmptyText() throws Exception {
		String empty = texts(open("records"));
		// Even with no saved order, the records page shows the subscriber id set in setUp,
		// followed by the empty text.
		assertTrue(empty, empty.contains("IMSI: 460001234567890|没有充值记录"));
		// A fresh activity is opened after saving because the page reads the orders when it is
		// built. resent 0 shows as 未重发.
		SdkHelper.saveSmsOrder(app, new JSONObject("{orderId:'A1',createTime:'2026-12-14 10:00:00',amount:'6',payTime:'2026-12-14 10:00:01',resent:0}"));
		SdkActivity activity = open("records");
		String shown = texts(activity);
		assertTrue(shown, shown.contains("订单号: A1|") && shown.contains("6元") && shown.contains("未重发"));
		// Clicking the view with id 11 finishes the page.
		activity.findViewById(11).performClick();
		assertTrue(activity.isFinishing());
	}

	private AppInfo ad() {
		return (AppInfo) JsonUtil.fromJson(AppInfo.class, SdkData.AD);
	}

	private SdkActivity popup() {
		// The popup takes this static list and clears it, so each call sets it again.
		CooguoAppService.adAppInfos = new AppInfo[] { ad() };
		return open("popup");
	}

	/** The page's view: what the activity set as its content. */
	private static View page(SdkActivity activity) {
		// The content frame's first child is the view the activity set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void clickAd(SdkActivity activity) {
		// Clicks the first grid cell, which is the single ad set by popup().
		GridView grid = ((AdPopupView) page(activity)).gridView;
		grid.performItemClick(grid.getChildAt(0), 0, 0);
	}

	@Test
	public void popupShowsTheBannerAndCloseReportsAndFinishes() throws Exception {
		SdkActivity activity = popup();
		GridView grid = ((AdPopupView) page(activity)).gridView;
		// Waits until the first cell's background is the very bitmap BitmapCache holds for the ad
		// icon. This shows the icon was fetched, cached and applied.
		until(() -> grid.getChildCount() > 0 && grid.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) grid.getChildAt(0).getBackground()).getBitmap() == BitmapCache.getInstance(app).get(ad().iconUrl));
		// Opening the page consumed the static ad list.
		assertEquals(null, CooguoAppService.adAppInfos);
		((ImageButton) findFirst(page(activity), ImageButton.class)).performClick();
		assertTrue(activity.isFinishing());
		// Closing posts a report containing crud 16.
		assertTrue(server.await("/sdk/report").contains("\"crud\":16"));
		// With adAppInfos now null, a second popup finishes at once instead of showing.
		assertTrue(open("popup").isFinishing());
	}

	private static View findFirst(View view, Class<?> type) {
		// Depth-first in child order: the view itself is checked before its children. The first
		// match is returned, or null if none.
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findFirst(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void adClickChecksNetworkThenLaunchesThenInstallsThenDownloads() throws Exception {
		// Walks the ad click's branches in order. Without a network, only a toast appears. With
		// the package installed and launchable, its launcher activity starts. With an apk file
		// present, the installer opens. Otherwise a download starts.
		network(-1);
		clickAd(popup());
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.adgame";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// The launcher intent filter gives the launch path a main activity to find for the
		// package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.example.adgame", "com.example.adgame.Main"));
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.example.adgame", "com.example.adgame.Main"),
				new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		clickAd(popup());
		assertEquals("com.example.adgame", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		// Removing the package lets the next click fall through to the apk file check.
		shadowOf(app.getPackageManager()).deletePackage("com.example.adgame");

		File apk = ApkFileUtil.getApkFile(ad(), ad().versionName);
		apk.getParentFile().mkdirs();
		// A one-byte file at the ad's apk path is enough here for the click to open the package
		// installer.
		java.nio.file.Files.write(apk.toPath(), new byte[] { 1 });
		clickAd(popup());
		assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
		apk.delete();

		// With mode 1 the click asks first. Pressing the positive button starts the download,
		// finishes the page and reports crud 5.
		CooguoAppService.config.mobileDownloadMode = 1;
		SdkActivity activity = popup();
		clickAd(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> activity.isFinishing());
		assertTrue(server.await("/sdk/report").contains("\"crud\":5"));
		assertNotNull(server.await("GET /files/ad.apk"));
		// The apk path deleted above is filled again by the download from /files/ad.apk.
		until(() -> ApkFileUtil.isFileValid(apk));
	}

	private ListView games(SdkActivity activity) throws Exception {
		// The games list is filled asynchronously, so this waits until the page is a ListView with
		// at least one row.
		until(() -> page(activity) instanceof ListView && ((ListView) page(activity)).getChildCount() > 0);
		return (ListView) page(activity);
	}

	@Test
	public void gameListShowsRowsAndTheirButtonDownloadsWithAReport() throws Exception {
		ListView list = games(open("games"));
		GameItemView row = (GameItemView) list.getChildAt(0);
		// A row shows the name, category and size, then the button text for a game that is neither
		// installed nor downloaded.
		assertEquals("Star Game|RPG  20M|免费下载|", SdkData.texts(row));
		// Each row fetches its icon from the server.
		until(() -> server.received.toString().contains("GET /files/icon8.png"));
		row.actionButton.performClick();
		// The button reports crud 2 and starts a download. When the download ends, the same row's
		// button reads 点击安装.
		assertTrue(server.await("/sdk/report").contains("\"crud\":2"));
		until(() -> SdkData.texts(list.getChildAt(0)).endsWith("点击安装|"));
	}

	@Test
	public void rowButtonFollowsInstalledThenFileThenTaskState() throws Exception {
		ListView list = games(open("games"));
		GameItemView row = (GameItemView) list.getChildAt(0);
		// With the server stopped, the download fails to status 5 and the button goes back to
		// 免费下载. After a restart, the same click reuses the failed task, as the task count of 1
		// shows.
		server.stop();
		row.actionButton.performClick();
		until(() -> DownloadManager.getInstance(app).getTasks().get(0).getStatus() == 5);
		assertEquals("免费下载", row.actionButton.getText().toString());
		server = SdkData.start();
		row.actionButton.performClick();
		until(() -> "点击安装".equals(((GameItemView) list.getChildAt(0)).actionButton.getText().toString()));
		assertEquals(1, DownloadManager.getInstance(app).getTasks().size());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.stargame";
		shadowOf(app.getPackageManager()).installPackage(installed);
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// The installed package only shows once notifyDataSetChanged rebinds the row. Installed
		// then wins over the downloaded file.
		until(() -> "开始游戏".equals(((GameItemView) list.getChildAt(0)).actionButton.getText().toString()));
	}

	@Test
	public void rowClickShowsTheGameWithScreenshotsAndADownloadBar() throws Exception {
		// Serves the detail reply for game id 8 with two screenshots. The later checks expect
		// shot1 to load, and shot9 to be requested while its cell stays empty.
		server.serve("/sdk/game?id=8", "{id:8,appInfo:" + SdkData.GAME + ",images:['" + SdkData.FILES + "shot1.png','" + SdkData.FILES + "shot9.png']}");
		SdkActivity activity = open("games");
		ListView list = games(activity);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The loading dialog is up while the detail request runs.
		assertTrue(activity.loadingDialog.isShowing());
		until(() -> texts(activity).startsWith("Star Game|免费下载|下载|"));
		View detail = page(activity);
		GridView shots = (GridView) findFirst(detail, GridView.class);
		assertEquals(2, shots.getAdapter().getCount());
		until(() -> server.received.toString().contains("GET /files/shot9.png") && BitmapCache.getInstance(app).get(SdkData.FILES + "shot1.png") != null);
		// The loaded first cell is passed back as convertView for position 1. This checks that a
		// reused cell does not keep shot1's image.
		View loaded = shots.getAdapter().getView(0, null, shots);
		assertNotNull(((ImageView) loaded).getDrawable());
		assertEquals(null, ((ImageView) shots.getAdapter().getView(1, loaded, shots)).getDrawable());
		// Clicking the first Button in the detail starts the download, after which the button text
		// turns 点击安装.
		findFirst(detail, android.widget.Button.class).performClick();
		until(() -> texts(activity).startsWith("Star Game|点击安装|"));

		// Points the activity at id 99, for which no reply was served, so rerunning the request
		// task ends in the failure toast.
		activity.notifyInfo.id = 99;
		new GameRequestTask(new GameItemClickListener(activity)).run();
		until(() -> "获取游戏信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
