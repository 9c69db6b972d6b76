/*
 * Lists the locally stored SMS recharge orders, loaded once at construction through SdkHelper,
 * with one RechargeRecordItemView per order. Each row shows the order id on top and below it an
 * HTML-styled line built from the order's times, amount and resend flag. records is not reloaded
 * anywhere in this class.
 */
package com.cysavex.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cysavex.sdk.model.SmsOrder;
import com.cysavex.sdk.util.SdkHelper;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    Context context;
    List records;

    public RechargeRecordAdapter(Context context) {
        records = SdkHelper.loadSmsOrders(context);

        // A null result from loadSmsOrders becomes an empty list so getCount returns 0.
        if (records == null) {
            records = new ArrayList();
        }

        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be RechargeRecordItemView; both text views are overwritten
        // on every bind, so no stale text survives.
        RechargeRecordItemView view = (RechargeRecordItemView) convertView;
        if (view == null) {
            view = new RechargeRecordItemView(this, context);
        }
        // Elements are cast to SmsOrder; any other element type in records fails here with a
        // ClassCastException.
        SmsOrder smsOrder = (SmsOrder) records.get(position);
        view.orderView.setText("订单号: " + smsOrder.orderId);
        StringBuffer stringBuffer = new StringBuffer();
        // Html.fromHtml collapses plain spaces, so &nbsp entities keep the gaps. The line holds
        // the create time, the amount in red, the pay time, then the resend flag, where 0 means
        // not resent.
        stringBuffer.append(smsOrder.createTime)
                .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                        + "<font color='#ff2626'>" + smsOrder.amount
                        + "元 &nbsp&nbsp&nbsp&nbsp&nbsp&nbsp </font>")
                .append(smsOrder.payTime)
                .append(
                        "&nbsp;"
                                + (smsOrder.resent == 0 ? "未重发"
                                        : "已重发"));
        view.detailView.setText(Html.fromHtml(stringBuffer.toString()));
        return view;
    }
}
