/*
 * Sends device and payment statistics as name/value lists through Utils.post. login builds a
 * device profile from the static fields in Utils (identifiers, locale, network, SIM and screen) on
 * a new thread and posts it to the sts endpoint. pay only queues a message on this class's
 * Handler. That Handler runs pay_post, which reads the Utils.pay_* fields and posts them to the
 * pay endpoint. Both requests put Utils.sdk_version in the query string.
 */
package com.dalvorio.Utils;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class zhuque_statistics {
	/**
	 * Holds only the thread from the latest login call; each call replaces it, and nothing here
	 * joins it.
	 */
	private static Thread thd;

	/**
	 * Bound to the Looper of the thread that loads this class, so pay_post and its blocking
	 * Utils.post run there, unlike login, which uses its own thread.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				pay_post();
				break;
			default:
				break;
			}
			return false;
		}
	});

	// --初始化
	public static void init() {
	}

	// --登录检测
	public static void login() {

		// 声明将需要的参数都封装在List当中
		System.out.println("Utils.zhuque_statistics.login()");
		// Building the list and posting it happen off the caller's thread, so login returns at
		// once.
		thd = new Thread(new Runnable() {
			public void run() {

				List<NameValuePair> args = new ArrayList<NameValuePair>();
				try {
					// 在此确定你要传递的参数值并传递给List中
					args.add(new BasicNameValuePair("channel_key", Utils.zhuque_channel_key));
					args.add(new BasicNameValuePair("package_name", Utils.package_name));
					args.add(new BasicNameValuePair("android_id", Utils.android_id));
					args.add(new BasicNameValuePair("device_imei", Utils.device_imei));
					args.add(new BasicNameValuePair("device_model", Utils.device_model));
					// These three values are URL-encoded as UTF-8 and must be non-null, because
					// URLEncoder.encode throws NullPointerException on null, which would end the
					// thread before the post.
					args.add(new BasicNameValuePair("device_brand", URLEncoder.encode(Utils.device_brand, "UTF-8")));
					args.add(new BasicNameValuePair("device_board", URLEncoder.encode(Utils.device_board, "UTF-8")));
					args.add(new BasicNameValuePair("device_manufacturer", URLEncoder.encode(Utils.device_manufacturer, "UTF-8")));
					args.add(new BasicNameValuePair("device_os", Utils.device_os));
					args.add(new BasicNameValuePair("device_version", Utils.device_version));
					args.add(new BasicNameValuePair("local_country", Utils.local_country));
					args.add(new BasicNameValuePair("local_language", Utils.local_language));
					args.add(new BasicNameValuePair("local_timezone", Utils.local_timezone));

					args.add(new BasicNameValuePair("network_type", Utils.network_type));
					args.add(new BasicNameValuePair("network_country_iso", Utils.network_country_iso));
					args.add(new BasicNameValuePair("network_operator", Utils.network_operator));
					args.add(new BasicNameValuePair("network_operator_name", Utils.network_operator_name));
					args.add(new BasicNameValuePair("network_mac", Utils.network_mac));
					args.add(new BasicNameValuePair("network_ip", Utils.network_ip));

					args.add(new BasicNameValuePair("phone_type", Utils.phone_type));
					args.add(new BasicNameValuePair("phone_imsi", Utils.phone_imsi));
					args.add(new BasicNameValuePair("phone_tel", Utils.phone_tel));

					args.add(new BasicNameValuePair("sim_country_iso", Utils.sim_country_iso));
					args.add(new BasicNameValuePair("sim_operator", Utils.sim_operator));
					args.add(new BasicNameValuePair("sim_operator_name", Utils.sim_operator_name));
					args.add(new BasicNameValuePair("sim_number", Utils.sim_number));
					args.add(new BasicNameValuePair("sim_state", Utils.sim_state));

					args.add(new BasicNameValuePair("screen_width", Utils.screen_width));
					args.add(new BasicNameValuePair("screen_height", Utils.screen_height));
					args.add(new BasicNameValuePair("screen_density", Utils.screen_density));
					
				} catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, so this branch does not run in practice; if it
					// did, the partial list would still be posted.
					e.printStackTrace();
				}
				Utils.post("http://stats.example/api/sts.php?source=m&sdk_version="+Utils.sdk_version, args);

			}
		});
		thd.start();// 启线程
	}

	// --支付统计 1
	public static void pay() {
		// Only message 100 is sent, so pay_post runs later on the Handler's thread; cooguo calls
		// this only after a successful charge.
		Message msg = new Message();
		msg.what = 100;
		mHandler.sendMessage(msg);

	}

	// 支付统计 2
	public static void pay_post() {

		System.out.println("Utils.zhuque_statistics.pay(" + Utils.pay_type + "," + Utils.pay_billing + "," + Utils.pay_code + "," + Utils.pay_item_name + "," + Utils.pay_item_price + ")");
		
		List<NameValuePair> args = new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("channel_key", Utils.zhuque_channel_key));
		args.add(new BasicNameValuePair("android_id", Utils.android_id));
		args.add(new BasicNameValuePair("device_imei", Utils.device_imei));
		
		try {
			// All five payment fields are URL-encoded, while the three identifiers above are added
			// as they are.
			args.add(new BasicNameValuePair("pay_type", URLEncoder.encode(Utils.pay_type, "UTF-8")));
			args.add(new BasicNameValuePair("pay_billing", URLEncoder.encode(Utils.pay_billing, "UTF-8")));
			args.add(new BasicNameValuePair("pay_code", URLEncoder.encode(Utils.pay_code, "UTF-8")));
			args.add(new BasicNameValuePair("item_name", URLEncoder.encode(Utils.pay_item_name, "UTF-8")));
			args.add(new BasicNameValuePair("item_price", URLEncoder.encode(Utils.pay_item_price, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		// This post runs on the Handler's thread and waits for Utils.post to finish.
		Utils.post("http://stats.example/api/pay.php?source=m&sdk_version="+Utils.sdk_version, args);
	}
}
