/*
 * Download listener attached to icon prefetch tasks: it ignores added tasks and every state except
 * 4, which asks the adapter's handler to redraw so the row retries decoding its icon.
 */
package com.cysavex.sdk.adapter;

import com.cysavex.sdk.download.DownloadListener;
import com.cysavex.sdk.download.DownloadTask;

class DownloadStatusListener implements DownloadListener {
    DownloadStatusListener(GameItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdded(DownloadTask task) {
    }

    @Override
    public void onStateChanged(DownloadTask task, int newState) {
        if (newState == 4) {
            adapter.handler.sendEmptyMessage(0);
        }
    }

    final GameItemAdapter adapter;
}
