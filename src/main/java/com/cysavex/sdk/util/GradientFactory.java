package com.cysavex.sdk.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

/**
 * Rounded-rectangle backgrounds built in code. The stroke is drawn in endColor, so createRoundRect
 * gives a single-color shape with an outline of the same color.
 */
public class GradientFactory {
	/**
	 * A top to bottom gradient from startColor to endColor with round corners.
	 */
	public static GradientDrawable createGradient(int startColor, int endColor, int radius, int strokeWidth) {
		GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, endColor);
		return drawable;
	}

	public static GradientDrawable createRoundRect(int color, int radius, int strokeWidth) {
		return createGradient(color, color, radius, strokeWidth);
	}
}
