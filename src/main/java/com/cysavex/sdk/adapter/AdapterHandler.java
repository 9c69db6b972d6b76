/*
 * Handler that redraws the owning GameItemAdapter on any message it receives, whatever its
 * contents.
 */
package com.cysavex.sdk.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {
    AdapterHandler(GameItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message message) {
        adapter.notifyDataSetChanged();
    }

    final GameItemAdapter adapter;
}
