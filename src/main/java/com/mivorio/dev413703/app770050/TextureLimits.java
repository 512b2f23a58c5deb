/*
 * decodeBitmap reads the static limits on every call, so a limit recorded later applies to the
 * next decode.
 */
package com.mivorio.dev413703.app770050;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The largest bitmap a canvas can draw, as MaxTextureSizeLinearLayout records it, and decoding
 * that keeps within it.
 */
final class TextureLimits {
	/** 2048 is the size every OpenGL ES 2.0 device supports, used until a canvas reports its own. */
	static int maxBitmapWidth = 2048;
	static int maxBitmapHeight = 2048;

	private TextureLimits() {
	}

	/**
	 * Decodes the stream and scales the bitmap down, keeping its aspect, to fit the limits. Returns
	 * null when the stream holds no image.
	 */
	static Bitmap decodeBitmap(InputStream is) {
		final Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			return null;
		}
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		// For example, 4096 by 1024 gives min(0.5, 2.0) = 0.5 and a 2048 by 512 result. An image
		// within both limits has a scale of 1 or more and is returned as decoded.
		final float scale = Math.min((float) maxBitmapWidth / width, (float) maxBitmapHeight / height);
		if (scale >= 1.0F) {
			return bitmap;
		}
		// Math.max keeps each side at least one pixel, e.g. 8192 by 2 scales by 0.25 to 2048 by 1
		// instead of 0.
		final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
				Math.max(1, (int) (height * scale)), true);
		bitmap.recycle();
		return scaled;
	}
}
