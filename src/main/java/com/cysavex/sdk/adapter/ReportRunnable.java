/*
 * Background job queued after a download starts: it reports the AppInfo to the server through
 * ApiClient, using the adapter's context and an OperateType whose crud is 2 and attach0 is "1".
 */
package com.cysavex.sdk.adapter;

import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.model.OperateType;
import com.cysavex.sdk.util.ApiClient;

class ReportRunnable implements Runnable {
    ReportRunnable(GameItemAdapter adapter, AppInfo appInfo) {
        this.adapter = adapter;
        app = appInfo;
    }

    @Override
    public void run() {
        OperateType type = new OperateType();
        type.crud = 2;
        type.attach0 = "1";
        ApiClient.getInstance(adapter.context).report(app, type);
    }

    final GameItemAdapter adapter;
    final AppInfo app;
}
