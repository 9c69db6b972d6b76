/*
 * Entry points a game calls. The online check runs on the request pool, while a charge runs on the
 * caller's thread through carrier billing. Both report through a PayCallback with a CallbackInfo
 * whose state 0 means success. The online check overwrites the shared statics in CooguoAppService.
 * A paid charge saves the order through SdkHelper and starts a RechargePollThread with the order's
 * PayResult.
 */
package com.cysavex.sdk;

import android.content.Context;

import com.carrier.billing.CarrierBilling;
import com.cysavex.sdk.model.PayResult;
import com.cysavex.sdk.model.Result;
import com.cysavex.sdk.request.GameRequestManager;
import com.cysavex.sdk.util.ApiClient;
import com.cysavex.sdk.util.SdkHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CooguoSDKManager {
	private static CooguoSDKManager instance;

	/**
	 * Created lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized CooguoSDKManager getInstance() {
		if (instance == null) {
			instance = new CooguoSDKManager();
		}
		return instance;
	}

	/**
	 * 在线检测: keeps the server's config and ads in CooguoAppService, then calls back from the
	 * request thread.
	 */
	public void online(final Context context, final PayCallback callback) {
		GameRequestManager.getInstance().execute(new Runnable() {
			public void run() {
				// Blocks on the network, which is why it runs inside the pool task; a null result
				// means the server could not be reached or the reply did not parse.
				Result result = ApiClient.getInstance(context).online();
				CallbackInfo info = new CallbackInfo();
				if (result != null && result.resultCode == 0) {
					// A missing config keeps the previous one, so CooguoAppService.config stays
					// non-null; the ads, however, are replaced even when the reply carries none.
					if (result.config != null) {
						CooguoAppService.config = result.config;
					}
					CooguoAppService.adAppInfos = result.apps;
					info.message = "online";
				} else {
					info.state = 1;
					info.message = "服务器连接失败";
				}
				// Runs on a pool thread, not the main thread, so a callback that touches views has
				// to post back to the main thread itself.
				callback.invoking(info);
			}
		});
	}

	/**
	 * 充值: asks carrier billing for amount yuan. Paid, the order is saved for the records page
	 * and reported to the server before the callback gets state 0.
	 */
	public void charge(Context context, int amount, PayCallback callback) {
		// The same timestamp serves as both createTime and payTime of the saved order.
		String now = SdkHelper.getCurrentTime();
		// The order id is the game id followed by the epoch millis, e.g. game id G1 at 1234 ms
		// gives G11234.
		String orderId = SdkHelper.getGameId(context) + System.currentTimeMillis();
		CallbackInfo info = new CallbackInfo();
		// CarrierBilling.pay returns a boolean directly, so charge holds the caller for as long as
		// that call takes.
		if (CarrierBilling.pay(context, orderId, amount)) {
			try {
				JSONObject order = new JSONObject();
				order.put("orderId", orderId);
				order.put("createTime", now);
				// The amount is stored as text, matching the SmsOrder field types.
				order.put("amount", "" + amount);
				order.put("payTime", now);
				order.put("resent", 0);
				SdkHelper.saveSmsOrder(context, order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayResult payResult = new PayResult();
			payResult.orderId = orderId;
			payResult.amount = amount;
			payResult.payTime = now;
			// Runs on its own thread, so the callback below does not wait for it.
			new RechargePollThread(context, payResult).start();
			// On success the message carries the order id rather than a text.
			info.message = orderId;
		} else {
			info.state = 1;
			info.message = "支付失败";
		}
		callback.invoking(info);
	}
}
