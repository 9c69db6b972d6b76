/*
 * Builds a horizontal list row entirely in code: a 48dp icon, a vertical text column that takes
 * all spare width, and a trailing button. The setters only fill the views. Callers bind each item
 * through them and attach their own click handling to the public actionButton.
 */
package com.cysavex.sdk.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavex.sdk.util.DensityUtil;

/**
 * 游戏列表行: icon, title, stars and detail, then the action button.
 */
public class GameItemView extends LinearLayout {
	private ImageView iconView;
	private TextView titleView;
	private StarRatingView ratingView;
	private TextView detailView;
	public Button actionButton;

	public GameItemView(Context context) {
		super(context);
		// 8dp converted to pixels, e.g. 16 at density 2.0; it is reused as the text column's side
		// padding.
		int padding = DensityUtil.dipToPx(context, 8);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER_VERTICAL);

		iconView = new ImageView(context);
		// A fixed square of 48dp each side, whatever the drawable's own size.
		addView(iconView, DensityUtil.dipToPx(context, 48), DensityUtil.dipToPx(context, 48));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(0xff363636);
		texts.addView(titleView);
		ratingView = new StarRatingView(context);
		texts.addView(ratingView);
		detailView = new TextView(context);
		detailView.setTextSize(12);
		detailView.setTextColor(0xff686868);
		texts.addView(detailView);
		// Width 0 with weight 1 lets the text column take whatever the icon and the button leave.
		addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		actionButton = new Button(context);
		// No label or background is set here; callers give the button its text and look.
		actionButton.setTextColor(0xffffffff);
		// The row stays clickable for the detail page.
		actionButton.setFocusable(false);
		addView(actionButton);
	}

	public void setRating(int score) {
		// The score is handed straight to StarRatingView.
		ratingView.setRating(score);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setDetail(String type, String size) {
		// Two spaces separate type and size; a null part shows as the text null.
		detailView.setText(type + "  " + size);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
}
