package com.dalvorio.ppclgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cysavex.sdk.SdkActivity;
import com.dalvorio.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The README's run (mvn -B test -Dtest=AppRun [-Dpage=records|popup|games]): starts the game,
 * makes one purchase as the game does, opens the page, and prints what the app showed and what
 * the servers received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUtils.class, instrumentedPackages = "com.dalvorio.Utils")
public class AppRun {
	@Test
	public void run() throws Exception {
		StandInServer server = SdkData.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		try {
			// Building AppActivity runs its onCreate, which sets up Utils and the SDK. settle then
			// gives the background requests time to finish.
			Robolectric.buildActivity(AppActivity.class).setup();
			SdkData.settle(50);
			System.out.println("game asks to buy Gold for 6");
			// The same arguments as in GameTest, where Gold, billing 3 and price 6 reach the pay
			// statistic.
			Utils.payDobilling("cooguo", "5", "3", "Gold", "6");
			SdkData.settle(50);
			System.out.println("app showed: " + ShadowToast.getTextOfLatestToast());
			System.out.println("handed back to the game: " + ShadowUtils.payBacks);
			// Without -Dpage, no SDK page is opened.
			String page = System.getProperty("page");
			if (page != null) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class).putExtra("page", page);
				SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
				SdkData.settle(50);
				System.out.println("page " + page + " showed: " + SdkData.texts(activity.getWindow().getDecorView())
						+ (activity.isFinishing() ? " (finished)" : ""));
			}
			for (String request : server.received) {
				System.out.println("server received: " + request);
			}
		} finally {
			// Stopped in finally so that a failing run leaves no server running.
			server.stop();
		}
	}
}
