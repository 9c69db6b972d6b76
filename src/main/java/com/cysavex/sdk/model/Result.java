/*
 * resultCode starts at -1, so a reply that lacks it counts as a failure.
 */
package com.cysavex.sdk.model;

/**
 * 服务器返回结果; the online check also carries the config and the ads, the game list its apps.
 */
public class Result {
	public int resultCode = -1;
	public Config config;
	public AppInfo[] apps;
}
