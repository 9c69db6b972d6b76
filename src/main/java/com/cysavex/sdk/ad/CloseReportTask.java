/*
 * Runnable queued when the ad popup is closed; it sends a report through ApiClient with no app
 * info and an operation of crud 16 and attach0 "1".
 */
package com.cysavex.sdk.ad;

import com.cysavex.sdk.model.OperateType;
import com.cysavex.sdk.util.ApiClient;

class CloseReportTask implements Runnable {
	
	final AdCloseListener closeListener;
	
	CloseReportTask(AdCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void run() {
		OperateType operateType = new OperateType();
		operateType.crud = 16;
		operateType.attach0 = "1";
		ApiClient.getInstance(closeListener.popupView.getContext()).report(null,
				operateType);
	}
}
