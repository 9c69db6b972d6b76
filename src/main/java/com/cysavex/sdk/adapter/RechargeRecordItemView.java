/*
 * Row view for one recharge record: an inner vertical LinearLayout with a nine-patch background
 * holds the order-id text, a divider row and the detail text, and fills this outer layout. The
 * adapter writes orderView and detailView directly on each bind, which is why they are
 * package-visible fields. Margins are given in dip and converted with DensityUtil, so spacing
 * keeps the same physical size across screen densities.
 */
package com.cysavex.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavex.sdk.util.DensityUtil;
import com.cysavex.sdk.util.DrawableLoader;

public class RechargeRecordItemView extends LinearLayout {

    final RechargeRecordAdapter adapter;
    TextView orderView;
    TextView detailView;

    public RechargeRecordItemView(RechargeRecordAdapter adapter,
            Context context) {
        super(context);
        this.adapter = adapter;
        LinearLayout ll = new LinearLayout(context);
        // Full width, natural height.
        LayoutParams textParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setBackgroundDrawable(DrawableLoader.loadNinePatch(context,
                "chargebackgrd.9.png"));

        orderView = new TextView(context);
        orderView.setTextColor(0xFF33B5E5);
        orderView.setTextSize(18);
        // Vertical orientation stacks the three children top to bottom: order id, divider row,
        // detail text.
        ll.setOrientation(LinearLayout.VERTICAL);
        // The order id is inset 10dp from the left and 5dp above and below, with no right margin,
        // unlike the detail text.
        textParams.leftMargin = DensityUtil.dipToPx(context, 10);
        textParams.bottomMargin = DensityUtil.dipToPx(context, 5);
        textParams.topMargin = DensityUtil.dipToPx(context, 5);
        ll.addView(orderView, textParams);

        // The divider sits in its own left-gravity wrapper row, built from the adapter's context.
        LinearLayout bottomRoot = new LinearLayout(adapter.context);
        ImageView divider = new ImageView(context);
        divider.setBackgroundDrawable(DrawableLoader.loadDrawable(
                context, "cooguo_res/login_listview_divide.jpg"));
        LayoutParams dividerParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bottomRoot.setGravity(Gravity.LEFT);

        bottomRoot.addView(divider, dividerParams);
        ll.addView(bottomRoot, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
       
        // The detail text gets its own params with an extra 10dp right margin, so its longer HTML
        // line wraps short of the right edge.
        LayoutParams textParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textParams2.leftMargin = DensityUtil.dipToPx(context, 10);
        textParams2.bottomMargin = DensityUtil.dipToPx(context, 5);
        textParams2.topMargin = DensityUtil.dipToPx(context, 5);
        textParams2.rightMargin = DensityUtil.dipToPx(context, 10);
        detailView = new TextView(context);
        detailView.setTextSize(16);
        detailView.setTextColor(0xFF363636);
        ll.addView(detailView, textParams2);

        addView(ll, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }
}
