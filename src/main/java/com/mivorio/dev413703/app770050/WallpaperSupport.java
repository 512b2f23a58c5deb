/*
 * Two package-manager checks and one start, all through the application instance. The tests show
 * the order they serve: the attach-data chooser first, the system picker when no app takes
 * ATTACH_DATA, and a direct WallpaperManager set when neither exists.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper besides WallpaperManager.
 */
final class WallpaperSupport {
	private WallpaperSupport() {
	}

	private static PackageManager packageManager() {
		return MivorioApplication.getInstance().getPackageManager();
	}

	/**
	 * Whether an app takes an image through ACTION_ATTACH_DATA, so the "set as" chooser can be used.
	 */
	static boolean supportsAttachData() {
		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		return !packageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * Whether the system wallpaper picker is there.
	 */
	static boolean hasFallback() {
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
	}

	/**
	 * Opens the system wallpaper picker.
	 */
	static void runFallback(Activity activity) {
		// startActivity throws ActivityNotFoundException when nothing handles the intent, so call
		// this only after hasFallback() returns true.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
