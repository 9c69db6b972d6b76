/*
 * Sent to requestGame with only id set, which returns a newly parsed NotifyInfo.
 */
package com.cysavex.sdk.model;

/**
 * 单个游戏详情: the game and its screenshot urls.
 */
public class NotifyInfo {
	public int id;
	public AppInfo appInfo;
	public String[] images;
}
