package com.cysavex.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One shared Gson instance for the SDK's requests and replies. Parse errors are logged and become
 * null instead of being thrown.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	/**
	 * @return null when the text is not json of that class
	 */
	public static Object fromJson(Class<?> c, String json) {
		try {
			return GSON.fromJson(json, c);
		} catch (JsonSyntaxException e) {
			Logger.log("json error " + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}
}
