/*
 * Needs MivorioApplication.onCreate to have run, since it reaches WallpaperManager through the
 * application instance.
 */
package com.mivorio.dev413703.app770050;

import android.app.WallpaperManager;
import android.os.Build;

final class DeviceCheck {
	private DeviceCheck() {
	}

	/**
	 * True where the device does not let this app set a wallpaper.
	 */
	static boolean isWallpaperDisabled() {
		// isSetWallpaperAllowed exists only from API 24, so older devices always count as allowed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
	}
}
