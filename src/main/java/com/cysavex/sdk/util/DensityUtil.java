/*
 * Rounds scaled values to the nearest pixel, e.g. 7dp at density 1.5 is 10.5, and adding 0.5 then
 * truncating gives 11.
 */
package com.cysavex.sdk.util;

import android.content.Context;

public class DensityUtil {
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
