/*
 * A title-less dialog whose only content is a spinning ProgressBar on a transparent window, used
 * as a loading indicator.
 */
package com.cysavex.sdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载提示
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// A transparent background, so only the spinner shows, not a dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);

		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setContentView(layout);
	}

}
