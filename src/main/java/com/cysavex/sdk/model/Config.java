/*
 * Filled by Gson from the online reply; the mode is 0, the default, when the reply lacks it.
 */
package com.cysavex.sdk.model;

/**
 * 在线配置. mobileDownloadMode 1 asks before a download off Wi-Fi.
 */
public class Config {
	public int mobileDownloadMode;
}
