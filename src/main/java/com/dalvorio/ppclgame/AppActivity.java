/*
 * Starts the game's setup when the activity is created. Utils is filled from this activity first.
 * Then the login statistic is posted and the pay SDK is started.
 */
package com.dalvorio.ppclgame;

import android.app.Activity;
import android.os.Bundle;

import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.cooguo;
import com.dalvorio.Utils.zhuque_statistics;

/**
 * 游戏入口: fills Utils from the device, posts the login statistic and starts the pay SDK.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.init(this);
		zhuque_statistics.init();
		zhuque_statistics.login();
		cooguo.init();
	}
}
