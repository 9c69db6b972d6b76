/*
 * Starts the game activity with Utils shadowed and checks what follows: the login statistic and ad
 * load at start, and how a purchase ends with and without carrier payment. Before building
 * AppActivity, setUp resets the static state a purchase touches: the recorded payBacks, the
 * carrier's paid flag and the ad list. Each test therefore begins from a fresh start.
 */
package com.dalvorio.ppclgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.carrier.billing.CarrierBilling;
import com.cysavex.sdk.CooguoAppService;
import com.cysavex.sdk.model.SmsOrder;
import com.cysavex.sdk.util.SdkHelper;
import com.dalvorio.Utils.Utils;
import com.dalvorio.Utils.cooguo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starting the game and buying an item. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUtils.class, instrumentedPackages = "com.dalvorio.Utils")
public class GameTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = SdkData.start();
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setDeviceId("860000000000001");
		ShadowUtils.payBacks.clear();
		// Unpaid is the default; the paid test turns payment on before buying.
		CarrierBilling.setPaid(false);
		// Cleared so the start test can wait for the ads to load again.
		CooguoAppService.adAppInfos = null;
		Robolectric.buildActivity(AppActivity.class).setup();
		idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startPostsTheLoginStatisticAndLoadsTheAds() throws Exception {
		String login = server.await("/api/sts.php");
		assertTrue(login, login.contains("package_name=com.dalvorio.ppclgame"));
		assertTrue(login, login.contains("phone_imsi=460001234567890"));
		assertTrue(login, login.contains("device_imei=860000000000001"));
		assertNotNull(server.await("/sdk/online"));
		// Polls up to about 5 seconds for the ad list. The server's reply sets product id 7 and
		// download mode 1.
		for (int i = 0; i < 100 && CooguoAppService.adAppInfos == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(7, CooguoAppService.adAppInfos[0].productId);
		assertEquals(1, CooguoAppService.config.mobileDownloadMode);
	}

	@Test
	public void paidPurchaseIsSavedReportedAndHandedBack() throws Exception {
		CarrierBilling.setPaid(true);
		Utils.payDobilling("cooguo", "5", "3", "Gold", "6");
		idle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// payBacks holds the result code handed back to the game: 1 after payment, and 0 on
		// failure or refusal.
		assertEquals("[1]", ShadowUtils.payBacks.toString());
		List orders = SdkHelper.loadSmsOrders(RuntimeEnvironment.getApplication());
		SmsOrder order = (SmsOrder) orders.get(0);
		assertEquals("6", order.amount);
		// The saved order's id is the one posted to /sdk/recharge.
		assertTrue(server.await("/sdk/recharge").contains(order.orderId));
		String pay = server.await("/api/pay.php");
		assertTrue(pay, pay.contains("item_name=Gold") && pay.contains("pay_billing=3") && pay.contains("item_price=6"));
	}

	@Test
	public void unpaidPurchaseHandsBackZero() throws Exception {
		Utils.payDobilling("cooguo", "5", "3", "Gold", "6");
		idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("[0]", ShadowUtils.payBacks.toString());
		assertNull(SdkHelper.loadSmsOrders(RuntimeEnvironment.getApplication()));
		// Waits briefly so that a pay statistic, had one been sent, would have arrived before the
		// check that none was.
		Thread.sleep(300);
		assertTrue(server.received.toString(), server.received.toString().indexOf("pay.php") < 0);
	}

	@Test
	public void purchaseBeforeInitIsRefused() {
		// With is_init cleared, payDobilling refuses with a toast and hands back 0 without paying.
		cooguo.is_init = false;
		Utils.payDobilling("cooguo", "5", "3", "Gold", "6");
		idle();
		assertEquals("没有注册API，无法支付", ShadowToast.getTextOfLatestToast());
		assertEquals("[0]", ShadowUtils.payBacks.toString());
	}
}
