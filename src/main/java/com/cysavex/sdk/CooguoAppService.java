/*
 * Static holders that CooguoSDKManager.online fills from a successful server check and that the
 * rest of the SDK reads.
 */
package com.cysavex.sdk;

import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.model.Config;

/**
 * What the online check brought: the config, never null, and the ads the popup shows once.
 */
public class CooguoAppService {
	public static AppInfo[] adAppInfos;
	public static Config config = new Config();
}
