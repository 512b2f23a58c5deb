package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures, and the SDK 35 jar lacks it: without this empty class on the test class path,
 * WallpaperManager cannot be initialised under Robolectric at all.
 */
public final class WallpaperDescription {
}
