/*
 * Two reads of the current display metrics. getTargetWidth gives the same value in both
 * orientations, e.g. 1080 by 1920 pixels gives 360 either way. isColumnAdjustmentEnabled is false
 * for a square display, because the comparison is strict.
 */
package com.mivorio.dev413703.app770050;

import android.content.Context;
import android.util.DisplayMetrics;

final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * Columns are adjusted only when the display is wider than it is tall; in portrait the span
	 * count given already fits the target width.
	 */
	static boolean isColumnAdjustmentEnabled(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels > metrics.heightPixels;
	}

	/**
	 * The column width, in pixels, that a grid aims for: a third of the shorter side of the
	 * display, as the galleries size their thumbnails.
	 */
	static int getTargetWidth(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
	}
}
