/*
 * Every public call funnels into request, which merges the common fields into its map, posts it,
 * and parses a 200 reply with Gson into the class given. Non-200 replies, I/O errors and JSON of
 * the wrong shape all come back as null. getInstance makes a new client on each call. A client
 * holds only the application context and keeps no state between calls.
 */
package com.cysavex.sdk.util;

import android.content.Context;

import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.model.NotifyInfo;
import com.cysavex.sdk.model.OperateType;
import com.cysavex.sdk.model.PayResult;
import com.cysavex.sdk.model.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK服务器接口. Each call posts json with the game id and the IMSI and returns null when the
 * server can't be reached. Blocking: call it off the main thread.
 */
public class ApiClient {
	private static final String SERVER = "http://api.sdkvendor.example/sdk/";
	private Context context;

	private ApiClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ApiClient getInstance(Context context) {
		return new ApiClient(context);
	}

	/**
	 * 在线检测: the config and the ads
	 */
	public Result online() {
		return (Result) request("online", new HashMap<String, Object>(), Result.class);
	}

	/**
	 * 游戏列表
	 */
	public Result requestGames() {
		return (Result) request("games", new HashMap<String, Object>(), Result.class);
	}

	public NotifyInfo requestGame(NotifyInfo info) {
		// The id travels in the query string and the body carries only the common fields; the
		// reply is a new object, not info.
		return (NotifyInfo) request("game?id=" + info.id, new HashMap<String, Object>(), NotifyInfo.class);
	}

	public Result queryRecharge(PayResult payResult) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The PayResult is serialized as a nested object under payResult.
		params.put("payResult", payResult);
		return (Result) request("recharge", params, Result.class);
	}

	public Result report(AppInfo appInfo, OperateType type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", appInfo);
		params.put("operate", type);
		return (Result) request("report", params, Result.class);
	}

	private Object request(String path, Map<String, Object> params, Class<?> resultClass) {
		// Added last, so these keys override any same-named entries a caller put in params.
		params.put("gameId", SdkHelper.getGameId(context));
		params.put("imsi", SdkHelper.readDeviceId(context));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
			// 15 second limits on both connect and read; a timeout throws an IOException and so
			// yields null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// Writing a body makes this a POST; the connection is made when the output stream is
			// opened.
			out.write(JsonUtil.toJson(params).getBytes("utf-8"));
			out.close();
			// Reading the code completes the request and waits for the reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.log(path + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to end of stream; the whole body is buffered before decoding, so multi-byte
			// UTF-8 characters are never split across reads.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// JsonUtil turns a syntax error into null, and Gson itself gives null for an empty
			// body.
			return JsonUtil.fromJson(resultClass, body.toString("utf-8"));
		} catch (IOException e) {
			Logger.log(path + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
