/*
 * Static bridge between a game and the payment layer. init copies device, SIM, network, locale and
 * screen details from system services into public static strings, so it must run, with an
 * activity, before anything reads them. payDobilling records the purchase fields in the same
 * statics and forwards them to cooguo.payDobilling. payBackAction is a native method for results
 * going back to the game. post sends a form on a background thread.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

public class Utils {
	/**
	 * Set by init; main_context is the application context, not the activity.
	 */
	public static Activity main_activity;
	public static Context main_context;
	public static String pay_class_name = "";
	public static String sdk_version = "1.0";
	public static String zhuque_channel_key = "ppclgame";

	/**
	 * These are empty strings until init runs; afterwards a value the system withholds may be
	 * null.
	 */
	public static String package_name = "";
	public static String android_id = "";
	public static String device_imei = "";
	public static String device_model = "";
	public static String device_brand = "";
	public static String device_board = "";
	public static String device_manufacturer = "";
	public static String device_os = "";
	public static String device_version = "";
	public static String local_country = "";
	public static String local_language = "";
	public static String local_timezone = "";
	public static String network_type = "";
	public static String network_country_iso = "";
	public static String network_operator = "";
	public static String network_operator_name = "";
	public static String network_mac = "";
	public static String network_ip = "";
	public static String phone_type = "";
	public static String phone_imsi = "";
	public static String phone_tel = "";
	public static String sim_country_iso = "";
	public static String sim_operator = "";
	public static String sim_operator_name = "";
	public static String sim_number = "";
	public static String sim_state = "";
	public static String screen_width = "";
	public static String screen_height = "";
	public static String screen_density = "";

	public static String pay_type = "";
	public static String pay_billing = "";
	public static String pay_code = "";
	public static String pay_item_name = "";
	public static String pay_item_price = "";

	//--读取设备信息
	public static void init(Activity activity) {
		main_activity = activity;
		main_context = activity.getApplicationContext();
		package_name = activity.getPackageName();
		android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		device_model = Build.MODEL;
		device_brand = Build.BRAND;
		device_board = Build.BOARD;
		device_manufacturer = Build.MANUFACTURER;
		device_os = "android";
		device_version = Build.VERSION.RELEASE;
		local_country = Locale.getDefault().getCountry();
		local_language = Locale.getDefault().getLanguage();
		local_timezone = TimeZone.getDefault().getID();

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// These values are read once here and not refreshed. Without the phone-state permission
		// these calls throw SecurityException, which init does not catch.
		device_imei = tm.getDeviceId();
		network_country_iso = tm.getNetworkCountryIso();
		network_operator = tm.getNetworkOperator();
		network_operator_name = tm.getNetworkOperatorName();
		phone_type = "" + tm.getPhoneType();
		phone_imsi = tm.getSubscriberId();
		phone_tel = tm.getLine1Number();
		sim_country_iso = tm.getSimCountryIso();
		sim_operator = tm.getSimOperator();
		sim_operator_name = tm.getSimOperatorName();
		sim_number = tm.getSimSerialNumber();
		sim_state = "" + tm.getSimState();

		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Without an active network the type is an empty string rather than null.
		network_type = network == null ? "" : network.getTypeName();
		WifiInfo wifi = ((WifiManager) main_context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		network_mac = wifi.getMacAddress();
		int ip = wifi.getIpAddress();
		network_ip = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screen_width = "" + dm.widthPixels;
		screen_height = "" + dm.heightPixels;
		// Density is the scale factor, e.g. 1.5, kept as text like every other field.
		screen_density = "" + dm.density;
	}

	//--游戏调用支付
	public static void payDobilling(String str_pay, String str_code, String str_billing, String str_name, String str_price) {
		// Stored before forwarding, so the last purchase stays readable in the statics afterwards.
		pay_type = str_pay;
		pay_code = str_code;
		pay_billing = str_billing;
		pay_item_name = str_name;
		pay_item_price = str_price;
		cooguo.payDobilling(str_pay, str_code, str_billing, str_name, str_price);
	}

	//--支付结果回传给游戏
	public static native void payBackAction(String code, String billing);

	//--表单提交, on its own thread
	public static void post(final String url, final List<NameValuePair> args) {
		// A new thread per call; nothing waits for it, and its only output is the printed response
		// code or a stack trace.
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					for (NameValuePair pair : args) {
						// Null values are sent as empty strings.
						String value = pair.getValue() == null ? "" : pair.getValue();
						// Pairs are joined as name=value with & between them, both URL-encoded,
						// e.g. a=1 and b=x y give a=1&b=x+y.
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
								.append('=').append(URLEncoder.encode(value, "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// With a body, this is sent as a POST.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// Reading the response code completes the request and waits for the reply; the
					// body is never read.
					System.out.println("Utils.post(" + url + "):" + conn.getResponseCode());
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
