/*
 * Supplies the popup's one-column grid with banner images from the popup's adInfos array, and
 * reuses a RemoteImageView when the grid hands one back.
 */
package com.cysavex.sdk.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysavex.sdk.util.SdkHelper;

class AdGridAdapter extends BaseAdapter {
	final AdPopupView popupView;

	AdGridAdapter(AdPopupView popupView) {
		this.popupView = popupView;
	}

	/**
	 * Always reports one item, so only adInfos[0] is shown, however many ads were loaded.
	 */
	public int getCount() {
		return 1;
	}

	public Object getItem(int position) {
		return popupView.adInfos[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast holds because this adapter only ever returns RemoteImageView instances, so any
		// recycled view is one.
		RemoteImageView cachedImage = (RemoteImageView) convertView;
		if (cachedImage == null) {
			cachedImage = new RemoteImageView(popupView.getContext());
			cachedImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each banner is full width and 300 units high through SdkHelper.scaleBy480.
			cachedImage
					.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT,
							SdkHelper.scaleBy480(popupView.getContext(), 300)));
		}

		// For a recycled view already showing this URL, loadImage returns early, because gridView
		// is never set on these views.
		cachedImage.loadImage(popupView.adInfos[position].iconUrl);
		return cachedImage;
	}
}
