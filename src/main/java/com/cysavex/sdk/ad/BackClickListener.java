/*
 * Finishes the recharge record view's Activity when the clicked view has id 11, the id given to
 * its back button.
 */
package com.cysavex.sdk.ad;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final RechargeRecordView recordView;

	BackClickListener(RechargeRecordView recordView) {
		this.recordView = recordView;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case 11:
			recordView.activity.finish();
			break;
		}
	}

}
