/*
 * Builds a recharge history screen inside the given Activity. It holds a white title bar with a
 * back button and heading, a divider image, and a line showing the device's IMSI. Below that comes
 * either a list of records or a note that none exist. buildLayout stacks these vertically, and the
 * constructor adds the result filling this view.
 */
package com.cysavex.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysavex.sdk.adapter.RechargeRecordAdapter;
import com.cysavex.sdk.util.DensityUtil;
import com.cysavex.sdk.util.DrawableLoader;
import com.cysavex.sdk.util.Logger;
import com.cysavex.sdk.util.SdkHelper;

/**
 * 充值详情页面
 */
public class RechargeRecordView extends LinearLayout {
	/**
	 * Used as the Context for every child view and as the Activity that the back listener
	 * finishes.
	 */
	Activity activity;

	public RechargeRecordView(Activity activity) {
		super(activity);
		this.activity = activity;

		// buildLayout reads backListener, which its field initializer has already set because
		// initializers run right after super().
		addView(buildLayout(), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	public View buildLayout() {
		LinearLayout contentLayout = new LinearLayout(activity);
		Drawable backgroundDrawable = DrawableLoader.loadDrawable(activity,
				"cooguo_res/gameinfo_brief_footer_bg.png");
		contentLayout.setBackgroundDrawable(backgroundDrawable);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 15dp margins on three sides and 10dp below inset the title bar inside its white wrapper.
		titleLayoutParams.leftMargin = DensityUtil.dipToPx(activity, 15);
		titleLayoutParams.topMargin = DensityUtil.dipToPx(activity, 15);
		titleLayoutParams.rightMargin = DensityUtil.dipToPx(activity, 15);
		titleLayoutParams.bottomMargin = DensityUtil.dipToPx(activity, 10);
		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setBackgroundColor(Color.WHITE);
		titleLayout.addView(buildTitleBar(), titleLayoutParams);
		contentLayout.addView(titleLayout);

		{
			ImageView titleline = new ImageView(activity);
			Drawable lineDrawable = DrawableLoader.loadDrawable(activity,
					"cooguo_res/titleline.9.png");
			titleline.setBackgroundDrawable(lineDrawable);
			contentLayout.addView(titleline, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

		LinearLayout.LayoutParams imsiLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imsiLayoutParams.leftMargin = DensityUtil.dipToPx(activity, 25);
		imsiLayoutParams.topMargin = DensityUtil.dipToPx(activity, 10);
		imsiLayoutParams.bottomMargin = DensityUtil.dipToPx(activity, 10);
		contentLayout.addView(buildImsiView(), imsiLayoutParams);

		// buildRecordList returns a ListView when records exist and a TextView otherwise, so the
		// layout params below depend on which one came back.
		View recordList = buildRecordList();
		LinearLayout.LayoutParams listLayoutParams = null;
		// A list fills the remaining height so it can scroll, while the empty-state text only
		// wraps its content.
		if (recordList instanceof ListView) {
			listLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		} else {
			listLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		listLayoutParams.leftMargin = DensityUtil.dipToPx(activity, 15);
		listLayoutParams.topMargin = DensityUtil.dipToPx(activity, 2);
		listLayoutParams.rightMargin = DensityUtil.dipToPx(activity, 15);
		listLayoutParams.bottomMargin = DensityUtil.dipToPx(activity, 2);
		contentLayout.addView(recordList, listLayoutParams);

		return contentLayout;
	}

	OnClickListener backListener = new BackClickListener(this);

	public View buildTitleBar() {

		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setBackgroundColor(Color.WHITE);

		{
			RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			ImageView backButton = new ImageView(activity);
			// BackClickListener tests for id 11, so this id and that check must change together.
			backButton.setId(11);
			Drawable backDrawable = SdkHelper.createResourceStateDrawable(activity,
					"fanhui2_03.png", "fanhui_03.png");
			backButton.setImageDrawable(backDrawable);

			// RelativeLayout lets the left-aligned button and the horizontally centred title share
			// one row without pushing each other aside.
			backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backButtonParams.topMargin = DensityUtil.dipToPx(activity, 2);
			backButton.setOnClickListener(backListener);
			titleLayout.addView(backButton, backButtonParams);
		}

		{
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			TextView titleText = new TextView(activity);
			titleText.setText("充值流水记录");
			titleText.setTextSize(24);
			titleText.setTextColor(0xff686868);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleLayout.addView(titleText, textParams);
		}

		return titleLayout;
	}

	public View buildImsiView() {
		LinearLayout imsiLayout = new LinearLayout(activity);
		imsiLayout.setOrientation(LinearLayout.VERTICAL);

		// getSubscriberId needs the READ_PHONE_STATE permission and returns null when no IMSI is
		// available, which concatenation shows as "IMSI: null".
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();

		TextView imsiView = new TextView(activity);
		imsiView.setText("IMSI: " + imsi);
		imsiView.setTextColor(0xff363636);
		imsiView.setTextSize(20f);
		LinearLayout.LayoutParams imsiParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imsiParams.leftMargin = DensityUtil.spToPx(activity, 5);
		imsiLayout.addView(imsiView, imsiParams);

		return imsiLayout;
	}

	public View buildRecordList() {
		// The adapter is built first so its count picks the view: a ListView for one or more
		// records, a text note for zero.
		RechargeRecordAdapter adapter = new RechargeRecordAdapter(activity);
		if (adapter.getCount() > 0) {
			ListView listView = new ListView(activity);
			listView.setAdapter(adapter);

			// A transparent divider 15dp high spaces the records apart without drawing lines.
			listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
			listView.setDividerHeight(DensityUtil.dipToPx(activity, 15));
			listView.setSelector(new GradientDrawable(
					Orientation.TOP_BOTTOM, new int[3]));

			return listView;
		}

		Logger.log("没有充值记录");
		TextView textView = new TextView(activity);
		textView.setPadding(DensityUtil.dipToPx(activity, 10), 0, 0, 0);
		textView.setTextColor(0xff686868);
		textView.setTextSize(16);
		textView.setText("没有充值记录");
		return textView;

	}

}
