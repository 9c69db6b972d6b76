/*
 * Click handler for the game list. It stores a fresh NotifyInfo holding the clicked product id on
 * the activity, shows the loading dialog, and queues a GameRequestTask on the request pool.
 */
package com.cysavex.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.model.NotifyInfo;
import com.cysavex.sdk.request.GameRequestManager;

/**
 * A row click asks the server for that game; the activity shows it on handler 10001.
 */
class GameItemClickListener implements AdapterView.OnItemClickListener {
	final SdkActivity activity;

	GameItemClickListener(SdkActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo appInfo = (AppInfo) parent.getAdapter().getItem(position);
		activity.notifyInfo = new NotifyInfo();
		activity.notifyInfo.id = appInfo.productId;
		activity.loadingDialog.show();
		GameRequestManager.getInstance().execute(new GameRequestTask(this));
	}
}
