/*
 * Exercises SdkHelper's static helpers under Robolectric. These cover string encoding, the device
 * and game ids, amount validation, id lists, saved SMS orders, text, date and digest helpers, app
 * launch and install intents, and state drawables. The id tests depend on call order. A value read
 * once is kept in preferences, and a later read prefers a file on mounted storage over that kept
 * value.
 */
package com.cysavex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cysavex.sdk.model.ChannelMessage;
import com.cysavex.sdk.model.SmsOrder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** SdkHelper's library calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
	private Context app = RuntimeEnvironment.getApplication();

	@Test
	public void encodedStringsDecodeBack() {
		// Encoding gives percent-escaped text that decodeString turns back, spaces and Chinese
		// characters included.
		String encoded = SdkHelper.encodeString("460001234567890 游戏");
		assertTrue(encoded, encoded.startsWith("%"));
		assertEquals("460001234567890 游戏", SdkHelper.decodeString(encoded));
	}

	@Test
	public void deviceIdComesFromTheSdCardFileThenThePreferenceThenTheImsi() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001111111111");
		assertEquals("460001111111111", SdkHelper.readDeviceId(app));
		// The first IMSI read is kept, so a later change of subscriber id is not seen.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460002222222222");
		assertEquals("460001111111111", SdkHelper.readDeviceId(app));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "/cooguo/data/code/CG.DAT");
		file.getParentFile().mkdirs();
		// The id file holds the encoded string. Once read, the id is also kept, so deleting the
		// file still returns it.
		Files.write(file.toPath(), SdkHelper.encodeString("460003333333333").getBytes());
		assertEquals("460003333333333", SdkHelper.readDeviceId(app));
		file.delete();
		assertEquals("460003333333333", SdkHelper.readDeviceId(app));
	}

	@Test
	public void gameIdComesFromTheSdCardFileThenThePreferenceThenTheMetaData() throws Exception {
		// Without storage, the id comes from the COOGUO_GAME_ID metadata. With storage mounted, a
		// read writes it, encoded, into the per-package CID.DAT file, and a later edit of that
		// file wins.
		assertEquals("1001", SdkHelper.getGameId(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "/cooguo/data/code/com.dalvorio.ppclgame/CID.DAT");
		assertEquals("1001", SdkHelper.getGameId(app));
		assertEquals("1001", SdkHelper.decodeString(new String(Files.readAllBytes(file.toPath()))));
		Files.write(file.toPath(), SdkHelper.encodeString("2002").getBytes());
		assertEquals("2002", SdkHelper.getGameId(app));
		assertEquals(1001, SdkHelper.getMetaDataInt(app, "COOGUO_GAME_ID", -1));
		// Clearing the metadata bundle makes getMetaDataInt fall back to the given default.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertEquals(-1, SdkHelper.getMetaDataInt(app, "COOGUO_GAME_ID", -1));
	}

	@Test
	public void amountsAreWholeOrTwoDecimalsAboveZero() {
		// Valid amounts are above zero, have no leading zero and at most two decimals.
		for (String valid : new String[] { "6", "10", "0.5", "1.25" }) {
			assertTrue(valid, SdkHelper.isValidAmount(valid));
		}
		// Rejected: null, empty, zero in any form, a leading zero, three decimals, a minus sign
		// and a trailing dot.
		for (String invalid : new String[] { null, "", "0", "0.0", "06", "1.255", "-1", "1." }) {
			assertFalse(invalid, SdkHelper.isValidAmount(invalid));
		}
	}

	@Test
	public void idListDropsEachIdsTwoLastCharacters() {
		ChannelMessage message = new ChannelMessage();
		// With attach1 unset the list is empty, not null.
		assertEquals(0, SdkHelper.parseIdList(message).size());
		// Ids are split on commas and trimmed, and each loses its last two characters: 10101
		// becomes 101 and 303 becomes 3.
		message.attach1 = "10101, 20202 ,303";
		assertEquals(Arrays.asList("101", "202", "3"), SdkHelper.parseIdList(message));
	}

	private static JSONObject order(int i) throws Exception {
		// resent is 1 for odd i and 0 for even i, so order 25 has resent 1.
		return new JSONObject().put("orderId", "O" + i).put("amount", "" + i).put("resent", i % 2);
	}

	@Test
	public void ordersAreKeptNewestFirstAtMostTwenty() throws Exception {
		// Returns null, not an empty list, when nothing was saved.
		assertNull(SdkHelper.loadSmsOrders(app));
		for (int i = 1; i <= 25; i++) {
			SdkHelper.saveSmsOrder(app, order(i));
		}
		List orders = SdkHelper.loadSmsOrders(app);
		// 25 saves keep the newest 20, from O25 first down to O6.
		assertEquals(20, orders.size());
		assertEquals("O25", ((SmsOrder) orders.get(0)).orderId);
		assertEquals("O6", ((SmsOrder) orders.get(19)).orderId);
		assertEquals(1, ((SmsOrder) orders.get(0)).resent);
		// With the flag true, the stored list is just the new order, as the size of 1 shows.
		SdkHelper.storeSmsOrder(app, order(26), true);
		assertEquals(1, SdkHelper.loadSmsOrders(app).size());
	}

	@Test
	public void textHelpers() {
		assertEquals("b", SdkHelper.substringBetween("a[b]c", "[", "]"));
		// A missing start or end marker gives an empty string, not null.
		assertEquals("", SdkHelper.substringBetween("abc", "[", "]"));
		assertEquals("", SdkHelper.substringBetween("ab]c", "[", "]"));
		assertEquals("2025-12-14 10:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(SdkHelper.parseDate("2025-12-14 10:00:00")));
		// Text not in yyyy-MM-dd HH:mm:ss form parses to null.
		assertNull(SdkHelper.parseDate("14.12.2025"));
		// The MD5 digest of "abc" in Base64; null input gives an empty string.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", SdkHelper.md5Base64("abc"));
		assertEquals("", SdkHelper.md5Base64(null));
	}

	@Test
	public void installedAppsAreLaunchedAndApksInstalled() {
		assertFalse(SdkHelper.isPackageInstalled(app, "com.example.game"));
		assertFalse(SdkHelper.launchApp(app, "com.example.game"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		// The padded name still matches, so the package name is trimmed before the lookup.
		assertTrue(SdkHelper.isPackageInstalled(app, " com.example.game "));
		assertTrue(SdkHelper.launchApp(app, "com.example.game"));
		// launchApp starts the launcher activity registered for the package.
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

		// The install intent carries the apk's file URI with the package-archive type.
		SdkHelper.installApk(app, new File("/sdcard/a.apk"));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file:///sdcard/a.apk", install.getData().toString());
	}

	@Test
	public void stateDrawablesShowThePressedOneWhenPressed() {
		// The first colour shows while pressed, the second otherwise.
		StateListDrawable colors = SdkHelper.createColorStateDrawable(app, 0xff111111, 0xff222222);
		colors.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(0xff111111, ((ColorDrawable) colors.getCurrent()).getColor());
		colors.setState(new int[] { android.R.attr.state_enabled });
		assertEquals(0xff222222, ((ColorDrawable) colors.getCurrent()).getColor());

		// The same order holds for image resources, with the pressed image first. The pixel reads
		// tell the two bitmaps apart.
		StateListDrawable back = SdkHelper.createResourceStateDrawable(app, "fanhui2_03.png", "fanhui_03.png");
		back.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(0xff1a5f9e, ((BitmapDrawable) back.getCurrent()).getBitmap().getPixel(2, 2));
		back.setState(new int[] { android.R.attr.state_enabled });
		assertEquals(0xff4a90d9, ((BitmapDrawable) back.getCurrent()).getBitmap().getPixel(2, 2));
	}
}
