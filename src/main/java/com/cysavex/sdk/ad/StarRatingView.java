/*
 * Draws a row of five star images for a score from 0 to 10. Each two points make a full star and
 * an odd point adds a half star. The constructor starts at a score of 3.
 */
package com.cysavex.sdk.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysavex.sdk.util.DrawableLoader;

/**
 * 星评控件
 */
public class StarRatingView extends LinearLayout {
	private Context context;

	public StarRatingView(Context context) {
		super(context);
		this.context = context;

		initRating();
	}

	public void initRating() {
		setRating(3);
	}

	public void setRating(int score) {
		// Clears the previous stars so repeated calls replace the row instead of appending to it.
		removeAllViews();

		// Out-of-range scores become 0, which shows five empty stars.
		if (score < 0 || score > 10) {
			score = 0;
		}

		// Example: score 7 gives 3 full stars, 1 half star and 5 - 3 - 1 = 1 empty star.
		int fullStarCount = score / 2;
		int halfStarCount = score % 2;
		int emptyStarCount = 5 - fullStarCount - halfStarCount;

		// 添加满星
		for (int i = 0; i < fullStarCount; i++) {
			ImageView imageView = new ImageView(context);
			Drawable drawable = DrawableLoader.loadDrawable(context,
					"cooguo_res/xing.png");
			imageView.setImageDrawable(drawable);
			addView(imageView);
		}

		// 添加半星
		for (int i = 0; i < halfStarCount; i++) {
			ImageView imageView = new ImageView(context);
			Drawable drawable = DrawableLoader.loadDrawable(context,
					"cooguo_res/xing2.png");
			imageView.setImageDrawable(drawable);
			addView(imageView);
		}

		// 添加空星
		for (int i = 0; i < emptyStarCount; i++) {
			ImageView imageView = new ImageView(context);
			Drawable drawable = DrawableLoader.loadDrawable(context,
					"cooguo_res/xing1.png");
			imageView.setImageDrawable(drawable);
			addView(imageView);
		}
	}
}
