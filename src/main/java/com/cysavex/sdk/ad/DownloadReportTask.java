/*
 * Runnable queued by AdPopupView.startDownload; it reports the started download of the given ad
 * through ApiClient, using crud 5 and attach0 "1" and the popup's context.
 */
package com.cysavex.sdk.ad;

import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.model.OperateType;
import com.cysavex.sdk.util.ApiClient;

class DownloadReportTask implements Runnable {
	final AdPopupView popupView;
	final AppInfo adInfo;

	DownloadReportTask(AdPopupView popupView, AppInfo adInfo) {
		this.popupView = popupView;
		this.adInfo = adInfo;
	}

	public void run() {
		OperateType operateType = new OperateType();
		operateType.crud = 5;
		operateType.attach0 = "1";
		ApiClient.getInstance(popupView.getContext()).report(adInfo,
				operateType);
	}

}
