/*
 * Adapter for a strip of preview images from a URL list, each shown as an ImageView. Bitmaps come
 * from an ImageLoader chosen by classification; a slot whose bitmap is not ready shows a
 * nine-patch placeholder. PreviewHandler, registered with the loader and keyed by slotId, redraws
 * the strip when a load for this slot reports back, and clear() removes that registration.
 */
package com.cysavex.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysavex.sdk.loader.ImageLoadHandler;
import com.cysavex.sdk.loader.ImageLoader;
import com.cysavex.sdk.util.DrawableLoader;
import com.cysavex.sdk.util.Logger;

public class GameMenuEntry extends BaseAdapter {

    private ImageLoader imageLoader;
    private String[] urls;
    private Context context;
    private ImageLoadHandler handler = new PreviewHandler(this);
    private int slotId;

    public GameMenuEntry(Context context, String[] imageUrls, int slotId,
            int classification) {
        this.context = context;
        // Null or empty URL arrays become an empty array, so getCount returns 0 instead of
        // throwing.
        if (imageUrls == null || imageUrls.length < 1) {
            urls = new String[0];
        } else {
            urls = imageUrls;
        }
        this.slotId = slotId;
        imageLoader = ImageLoader.getInstance(this.context, classification);

        // PreviewHandler compares each message's arg1 with this id, so only loads for this slot
        // refresh this adapter.
        handler.viewId = slotId;
        imageLoader.addListener(handler);
    }

    public void clear() {
        Logger.log("mPareCapture  clear");
        imageLoader.removeListener(handler, 2);
    }

    public int getCount() {
        return urls.length;
    }

    public Object getItem(int position) {
        return urls[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
        }
        Bitmap b = imageLoader.getBitmap(urls[position], slotId, position, 2);
        if (b != null) {
            view.setImageBitmap(b);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // The drawable is cleared so a recycled view does not keep another slot's bitmap while
            // the placeholder background is shown at the loader's layout size.
            view.setImageDrawable(null);
            view.setLayoutParams(imageLoader.getLayoutParams());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setBackgroundDrawable(DrawableLoader.loadNinePatch(context,
                    "cmge_default_ad.9.png"));
        }

        return view;
    }
}
