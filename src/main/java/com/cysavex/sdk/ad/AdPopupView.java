/*
 * Builds a full-screen dimmed popup that shows the ads held in a static list on the app service,
 * and owns the download path its listeners call into. The constructor takes that list and clears
 * the static field. With no ads it finishes the hosting Activity and builds nothing. A title bar
 * holds a close button wired to AdCloseListener. A one-column GridView gets banners from
 * AdGridAdapter and taps from AdItemClickListener. downloadAd checks storage and network before
 * startDownload creates and starts a DownloadTask, queues a download report and finishes the
 * Activity.
 */
package com.cysavex.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavex.sdk.CooguoAppService;
import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.request.GameRequestManager;
import com.cysavex.sdk.util.ApkFileUtil;
import com.cysavex.sdk.util.DensityUtil;
import com.cysavex.sdk.util.DrawableLoader;
import com.cysavex.sdk.util.Logger;
import com.cysavex.sdk.util.NetworkUtil;
import com.cysavex.sdk.util.SdkHelper;

import java.io.File;

/**
 * 广告弹窗页面
 */
public class AdPopupView extends LinearLayout {
	/**
	 * Ads shown by this popup; AdGridAdapter and AdItemClickListener read this array directly.
	 */
	AppInfo[] adInfos;
	/**
	 * Kept so the listeners can test whether it is an Activity and finish it.
	 */
	Context context;

	public AdPopupView(Context context) {
		super(context);

		this.context = context;
		adInfos = CooguoAppService.adAppInfos;
		Logger.log("---进入到弹窗页面，mContext--->" + context + "appinfos--->"
				+ CooguoAppService.adAppInfos);
		// A missing or empty list stops here and leaves the view with no children; the Activity is
		// finished only when the context is one.
		if (adInfos == null || adInfos.length < 1) {
			Logger.log("没有广告");
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
			return;
		}
		// Cleared only after a non-empty list has been taken, so a later popup does not get the
		// same ads from this field.
		CooguoAppService.adAppInfos = null;

		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 0xa0000000 is black with alpha 0xa0 (160 of 255), which dims whatever lies behind the
		// popup.
		setBackgroundColor(0xa0000000);
		setGravity(Gravity.CENTER);

		// 中间核心框框
		LinearLayout coreFrame = new LinearLayout(context);
		coreFrame.setOrientation(LinearLayout.VERTICAL);

		coreFrame.setBackgroundDrawable(DrawableLoader.loadNinePatch(
				context, "ad_kuang_bg.9.png"));
		addView(coreFrame, SdkHelper.scaleBy800(context,
				406), SdkHelper.scaleBy480(context, 371));

		LinearLayout titleLayout = new LinearLayout(context);
		// 创建标题Layout
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundDrawable(DrawableLoader
				.loadNinePatch(context, "ad_title_bg.9.png"));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		coreFrame.addView(titleLayout, LinearLayout.LayoutParams.FILL_PARENT,
				SdkHelper.scaleBy480(context, 56));
		{
			TextView leftTitle = new TextView(context);
			leftTitle.setTextSize(18);
			leftTitle.setText("接着玩其他精品游戏吗？");
			leftTitle.setTextColor(0xff447eae);
			leftTitle.setPadding(DensityUtil.dipToPx(context, 10), 0, 0, 0);
			titleLayout.addView(leftTitle);

			LinearLayout rightButtons = new LinearLayout(context);
			rightButtons.setOrientation(LinearLayout.VERTICAL);

			// The button column fills the width the title text leaves, so the right-gravity block
			// inside it sits at the far right of the bar.
			titleLayout.addView(rightButtons, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			LinearLayout horizontalLayout = new LinearLayout(context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			horizontalLayout.setGravity(Gravity.CENTER); // 设置子View的居中
			layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; // 设置自己的位置靠右居中
			rightButtons.addView(horizontalLayout, layoutParams);

			// 添加分隔线
			{
				TextView line = new TextView(context);
				Drawable lineDrawable = DrawableLoader.loadDrawable(context,
						"cooguo_res/ad_gap.png");
				line.setBackgroundDrawable(lineDrawable);
				horizontalLayout.addView(line);
			}

			// 添加关闭按钮
			{
				ImageButton close = new ImageButton(context);

				Drawable closeDrawable = DrawableLoader.loadDrawable(context,
						"cooguo_res/ad_close.png");

				close.setImageDrawable(closeDrawable);
				close.setBackgroundDrawable(null);

				// closeListener is set by a field initializer, and Java runs those right after
				// super() and before the rest of the constructor body, so it is already non-null
				// here.
				close.setOnClickListener(closeListener);
				horizontalLayout.addView(close);
			}
		}

		// 创建内容Layout
		{

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setBackgroundColor(Color.WHITE);
			coreFrame.addView(contentLayout, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// 添加游戏列表
			{

				LinearLayout gridParent = new LinearLayout(context);
				LayoutParams gridParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// Weight 1 lets the grid's parent take the height remaining in contentLayout.
				gridParams.weight = 1;
				contentLayout.addView(gridParent, gridParams);

				// gridView is assigned only on this path, so it stays null when the constructor
				// returned early for lack of ads.
				gridView = new GridView(context);

				// One column, so each banner spans the full width like a list row.
				gridView.setNumColumns(1);
				// A transparent selector hides the default highlight when a banner is tapped.
				gridView.setSelector(android.R.color.transparent);

				LayoutParams gridViewLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				gridViewLayout.leftMargin = SdkHelper.scaleBy800(context, 5);
				gridViewLayout.rightMargin = SdkHelper.scaleBy800(context, 5);
				gridViewLayout.topMargin = SdkHelper.scaleBy480(context, 5);
				gridViewLayout.bottomMargin = SdkHelper.scaleBy480(context, 5);
				gridParent.addView(gridView, gridViewLayout);

				gridView.setAdapter(new AdGridAdapter(this));

				// 添加点击事件
				gridView.setOnItemClickListener(itemClickListener);
			}

		}
	}

	public GridView gridView;


	private OnClickListener closeListener = new AdCloseListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new AdItemClickListener(this);


	/**
	 * Called by AdItemClickListener when no installed app, valid APK or blocking task exists. A
	 * null target file stops here with a toast. Off Wi-Fi with mobileDownloadMode 1, the case goes
	 * to ApkInstaller.prepareDownload instead. Otherwise startDownload runs at once.
	 */
	final void downloadAd(AppInfo appInfo) {
		// 下载更新
		File apkFile = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
		// 防止没sd卡的情况下，无法保存下载数据的情况
		// If sd card problem
		if (apkFile == null) {
			SdkHelper
					.showToast(
							getContext(),
							"您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！");
			return;
		}
		// 如果只是3G连接那么弹窗警告
		if (!NetworkUtil.isWifiConnected(context)) {
			if (CooguoAppService.config.mobileDownloadMode == 1) {
				ApkInstaller.prepareDownload((Activity) context, appInfo,
						apkFile);
				return;
			}
		}
		startDownload(apkFile, appInfo);
	}


	/**
	 * Builds a DownloadTask from the ad's version, product id, name, icon URL and package, then
	 * starts it. It queues a DownloadReportTask on the request manager and finishes the hosting
	 * Activity when the context is one.
	 */
	public void startDownload(File apkFile, AppInfo appInfo) {
		Logger.log("APKFile path" + apkFile.getAbsolutePath());
		DownloadTask downloadTask = new DownloadTask(getContext(), appInfo.versionName,
				apkFile, 1);
		downloadTask.setProductId(appInfo.productId);
		downloadTask.setDownloadType(1);
		downloadTask.setProductName(appInfo.productName);
		downloadTask.setIconUrl(appInfo.iconUrl);
		downloadTask.setPackageName(appInfo.packageName);
		downloadTask.setSource("3");
		downloadTask.start();
		
		//添加报告
		GameRequestManager.getInstance().execute(new DownloadReportTask(this, appInfo));

		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

}
