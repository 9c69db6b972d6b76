/*
 * Handles the ad popup's close button: if the popup's context is an Activity, it queues a close
 * report on the request manager and then finishes that Activity.
 */
package com.cysavex.sdk.ad;

import android.app.Activity;
import android.view.View;

import com.cysavex.sdk.request.GameRequestManager;

class AdCloseListener implements View.OnClickListener {
	final AdPopupView popupView;

	AdCloseListener(AdPopupView popupView) {
		this.popupView = popupView;
	}

	public void onClick(View v) {
		if (popupView.context instanceof Activity) {
			GameRequestManager.getInstance().execute(
					new CloseReportTask(this));
			((Activity) popupView.context).finish();
		}
	}
}
