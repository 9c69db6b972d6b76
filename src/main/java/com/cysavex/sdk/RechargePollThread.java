/*
 * Worker thread that reports a finished recharge to the server and keeps retrying until the reply
 * carries result code 0 or the attempt limit is reached.
 */
package com.cysavex.sdk;

import android.content.Context;

import com.cysavex.sdk.model.PayResult;
import com.cysavex.sdk.model.Result;
import com.cysavex.sdk.util.ApiClient;
import com.cysavex.sdk.util.Logger;

class RechargePollThread extends Thread {

    public RechargePollThread(Context context, PayResult request) {
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {
        int count = 0;
        boolean flag = false;
        // Report the recharge until the server accepts it, retrying once a minute up to five times
        while (flag == false) {
            Logger.log("充值后返回给服务器的信息---->" + request.toString());
            Result result = ApiClient.getInstance(context).queryRecharge(request);
            // A null reply counts as a failure, the same as a non-zero result code.
            if (result != null && 0 == result.resultCode) {
                flag = true;
            } else {
                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                count++;
                // count reaches 5 after the fifth failed report and its wait, so at most five
                // requests are sent and the thread can run about five minutes.
                if (5 == count) {
                    flag = true;
                }
            }
        }
    }

    private Context context;
    private PayResult request;
}
