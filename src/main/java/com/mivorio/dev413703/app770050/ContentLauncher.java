/*
 * launch wraps startActivity in a Runnable for the shared helper, which runs it at once when no ad
 * is loaded and otherwise as adState says; the boolean from showFor is ignored.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a content screen through the interstitial helper, which decides when the screen opens
 * relative to the ad.
 */
final class ContentLauncher {
	/** Created by MivorioApplication. */
	static InterstitialHelper interstitial;

	private ContentLauncher() {
	}

	static void launch(final Activity activity, final Intent intent) {
		interstitial.showFor(activity, new Runnable() {
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
