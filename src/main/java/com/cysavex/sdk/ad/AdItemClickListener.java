/*
 * Decides what a tap on an ad banner does. With no network it only shows a toast. An installed app
 * is launched, and a valid APK already on disk is installed. Otherwise any download task for the
 * same product decides the outcome before the popup starts a new download.
 */
package com.cysavex.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.cysavex.sdk.download.DownloadManager;
import com.cysavex.sdk.download.DownloadTask;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.util.ApkFileUtil;
import com.cysavex.sdk.util.NetworkUtil;
import com.cysavex.sdk.util.SdkHelper;

import java.io.File;
import java.util.Iterator;

class AdItemClickListener implements AdapterView.OnItemClickListener {
	final AdPopupView popupView;

	AdItemClickListener(AdPopupView popupView) {
		this.popupView = popupView;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!NetworkUtil.isNetworkAvailable(popupView.context)) {
			SdkHelper.showToast(popupView.context, "网络连接失败，请检查网络设置");
			return;
		}

		// The adapter returns adInfos[position], so this is the AppInfo behind the tapped banner.
		AppInfo appInfo = (AppInfo) parent.getAdapter().getItem(position);
		if (appInfo != null) {
			if (SdkHelper.isPackageInstalled(popupView.getContext(), appInfo.packageName)) {
				SdkHelper.launchApp(popupView.getContext(), appInfo.packageName);
				return;
			}
		}

		// 直接安装apk文件
		File apkFile = ApkFileUtil.getApkFile(appInfo, appInfo.versionName);
		if (ApkFileUtil.isFileValid(apkFile)) {
			SdkHelper.installApk(popupView.getContext(), apkFile);
			return;
		}

		// 重新下载apk文件
		Iterator iterator = DownloadManager.getInstance(popupView.getContext())
				.getTasks().iterator();
		DownloadTask downloadTask;
		// Linear search for the first task whose product id matches; if the iterator runs out
		// first, downloadTask ends up null.
		if (iterator.hasNext()) {
			do {
				if (!iterator.hasNext()) {
					downloadTask = null;
					break;
				}
				downloadTask = (DownloadTask) iterator.next();
			} while (downloadTask.getProductId() != appInfo.productId);
		} else {
			downloadTask = null;
		}

		if (downloadTask != null) {
			// Statuses 0 to 2 only close the popup, and 3 and 5 resume the task and then close it.
			// Status 4 installs the APK if its file is still valid and otherwise downloads again.
			// Status 6 downloads again, and any other status does nothing.
			switch (downloadTask.getStatus()) {
			case 0:
			case 1:
			case 2:
				if (popupView.context instanceof Activity) {
					((Activity) popupView.context).finish();
				}
				return;

			case 3:
			case 5:
				downloadTask.resume();
				if (popupView.context instanceof Activity) {
					((Activity) popupView.context).finish();
				}
				return;

			case 4:
				if (ApkFileUtil.isFileValid(ApkFileUtil.getApkFile(appInfo, appInfo.versionName))) {
					SdkHelper.installApk(popupView.getContext(), ApkFileUtil.getApkFile(appInfo, appInfo.versionName));
					return;
				}
				popupView.downloadAd(appInfo);
				return;

			case 6:
				popupView.downloadAd(appInfo);
				return;

			default:
				return;
			}
		}
		// Reached only when no existing task matched the product id.
		popupView.downloadAd(appInfo);
	}

}
