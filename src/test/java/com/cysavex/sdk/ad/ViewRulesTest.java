/*
 * Checks three view rules on a bare Robolectric activity. The first is how the star rating maps a
 * score to five full, half or empty stars. The second is RemoteImageView's retry count and
 * caching. The third is the list row's refusal to download when this test never mounts external
 * storage.
 */
package com.cysavex.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cysavex.sdk.adapter.GameItemAdapter;
import com.cysavex.sdk.model.AppInfo;
import com.cysavex.sdk.util.ApkFileUtil;
import com.cysavex.sdk.util.BitmapCache;
import com.cysavex.sdk.util.JsonUtil;
import com.dalvorio.ppclgame.SdkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The rules of the SDK's views: stars, image retries, and no SD card. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static String stars(StarRatingView view) {
		// Samples each star's bitmap at one point in its left half and one in its right half. Both
		// filled gives F, only the left gives H, and neither gives E.
		String stars = "";
		for (int i = 0; i < view.getChildCount(); i++) {
			Bitmap star = ((BitmapDrawable) ((ImageView) view.getChildAt(i)).getDrawable()).getBitmap();
			boolean left = star.getPixel(10, 12) == 0xffffb300;
			boolean right = star.getPixel(14, 12) == 0xffffb300;
			stars += right ? "F" : left ? "H" : "E";
		}
		return stars;
	}

	@Test
	public void scoreGivesTwoPointsAStarOutOfFive() {
		StarRatingView view = new StarRatingView(activity);
		assertEquals("FHEEE", stars(view));
		// Two points make one star, so 7 gives three full stars and a half. A score above 10 or
		// below 0 shows no stars, and a new view shows FHEEE.
		view.setRating(7);
		assertEquals("FFFHE", stars(view));
		view.setRating(10);
		assertEquals("FFFFF", stars(view));
		view.setRating(11);
		assertEquals("EEEEE", stars(view));
		view.setRating(-1);
		assertEquals("EEEEE", stars(view));
	}

	@Test
	public void remoteImageTriesFourTimesThenShowsThePlaceholder() throws Exception {
		StandInServer server = SdkData.start();
		try {
			RemoteImageView view = new RemoteImageView(activity);
			view.loadImage(SdkData.FILES + "missing.png");
			SdkData.settle(150);
			// A missing image is requested four times in all before the view gives up.
			assertEquals(4, server.received.size());

			view.loadImage(SdkData.FILES + "banner.png");
			SdkData.settle(50);
			// A loaded image becomes the view's background and is the same bitmap BitmapCache
			// holds.
			assertSame(BitmapCache.getInstance(activity).get(SdkData.FILES + "banner.png"), ((BitmapDrawable) view.getBackground()).getBitmap());
			assertNotNull(BitmapCache.getInstance(activity).get(SdkData.FILES + "banner.png"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutSdCardThereIsNoApkFileAndDownloadsAreRefused() {
		AppInfo game = (AppInfo) JsonUtil.fromJson(AppInfo.class, SdkData.GAME);
		// With no mounted storage there is no apk path. The row still offers 免费下载, but clicking it
		// only shows the SD card toast.
		assertNull(ApkFileUtil.getApkFile(game, game.versionName));
		GameItemAdapter adapter = new GameItemAdapter(activity, new AppInfo[] { game });
		GameItemView row = (GameItemView) adapter.getView(0, null, null);
		assertEquals("免费下载", row.actionButton.getText().toString());
		row.actionButton.performClick();
		assertEquals("您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！", ShadowToast.getTextOfLatestToast());
	}
}
