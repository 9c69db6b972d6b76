/*
 * Mobile-data prompt helper. The positive button reaches the AdPopupView as the first child of
 * android.R.id.content, so it works only while that popup is the activity's content view. Cancel
 * just closes the dialog.
 */
package com.cysavex.sdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.cysavex.sdk.model.AppInfo;

import java.io.File;

class ApkInstaller {
	/**
	 * Asks before a download over mobile data; yes starts it through the popup the activity
	 * shows.
	 */
	static void prepareDownload(final Activity activity, final AppInfo appInfo, final File apkFile) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("当前不是WiFi网络，下载会使用手机流量，是否继续？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
						((AdPopupView) content.getChildAt(0)).startDownload(apkFile, appInfo);
					}
				}).setNegativeButton("取消", null).show();
	}
}
