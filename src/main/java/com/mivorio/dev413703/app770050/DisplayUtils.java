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
	 * The width, in pixels, that a grid's starting span count divides into columns: the shorter
	 * side of the display, its width in portrait.
	 */
	static int getTargetWidth(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
