/*
 * Record of one game or ad, filled by Gson from the server reply; the field names are the JSON
 * keys.
 */
package com.cysavex.sdk.model;

/**
 * 游戏/广告信息. versionName carries the APK url, signature the row icon url.
 */
public class AppInfo {
	public int productId;
	public String productName;
	public String packageName;
	public String versionName;
	public String iconUrl;
	public String signature;
	public float rating;
	public String size;
}
