/*
 * Background job that fetches one game's details through ApiClient for the activity reached via
 * the owning click listener, then posts the result to that activity's handler as message 10001 for
 * the UI thread to consume.
 */
package com.cysavex.sdk;

import android.os.Message;

import com.cysavex.sdk.model.NotifyInfo;
import com.cysavex.sdk.util.ApiClient;
import com.cysavex.sdk.util.Logger;

class GameRequestTask implements Runnable {
    GameRequestTask(GameItemClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        Logger.log("请求单个游戏 -> " + owner.activity.notifyInfo.id);
        NotifyInfo result = ApiClient.getInstance(owner.activity).requestGame(
                owner.activity.notifyInfo);

        Message msg = owner.activity.handler.obtainMessage();
        msg.what = 10001;
        msg.obj = result;
        msg.sendToTarget();
    }

    final GameItemClickListener owner;
}
