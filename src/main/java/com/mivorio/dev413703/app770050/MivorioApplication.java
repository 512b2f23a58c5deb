/*
 * Sets the static instance that getInstance() callers rely on, then prepares the interstitial: the
 * context and audio receiver on the base, a helper for ContentLauncher, and a first load.
 */
package com.mivorio.dev413703.app770050;

import android.app.Application;
import android.content.IntentFilter;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The agent calls AppLaunchCallback when a session starts.
		com.flurry.android.a.a(new AppLaunchCallback());

		// Set before the helper exists, since loadAd builds its ad from appContext.
		InterstitialHelperBase.appContext = this;
		InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
		ContentLauncher.interstitial = new InterstitialHelper();
		ContentLauncher.interstitial.loadAd();
	}
}
