/*
 * Download listener that ignores newly added tasks and, on every state change, sends an empty
 * message to the adapter's handler so the list is redrawn through that handler rather than from
 * the callback.
 */
package com.cysavex.sdk.adapter;

import com.cysavex.sdk.download.DownloadListener;
import com.cysavex.sdk.download.DownloadTask;

class DownloadRefreshListener implements DownloadListener {
    DownloadRefreshListener(GameItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdded(DownloadTask task) {
    }

    @Override
    public void onStateChanged(DownloadTask task, int newState) {
        adapter.handler.sendEmptyMessage(0);
    }

    final GameItemAdapter adapter;
}
