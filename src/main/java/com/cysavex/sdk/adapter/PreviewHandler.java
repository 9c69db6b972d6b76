/*
 * Image-load handler that redraws its GameMenuEntry only when the message's arg1 equals viewId,
 * ignoring loads reported for other slots.
 */
package com.cysavex.sdk.adapter;

import android.os.Message;

import com.cysavex.sdk.loader.ImageLoadHandler;

class PreviewHandler extends ImageLoadHandler {
    PreviewHandler(GameMenuEntry menu) {
        this.menu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        int id = msg.arg1;
        if (id == viewId) {
            menu.notifyDataSetChanged();
        }
    }

    final GameMenuEntry menu;
}
