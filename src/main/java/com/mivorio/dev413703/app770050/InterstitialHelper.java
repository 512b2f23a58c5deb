/*
 * Binds the base class's show logic to adnetwork.Interstitial. showFor records the target
 * activity, and isAdAvailable shows the loaded ad when that activity can take it. The ad's
 * listener calls pass failure and close back to the base, and a close also loads the next ad.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;

import java.lang.ref.WeakReference;

import adnetwork.Interstitial;

/**
 * The program's interstitial helper over the ad network's full-screen ad.
 */
final class InterstitialHelper extends InterstitialHelperBase implements Interstitial.Listener {
	/** When the pending action runs relative to the ad; one of the AdState values. */
	int adState = AdState.ON_DISMISS_OR_FAIL;
	Interstitial interstitial;
	/**
	 * Starts out empty so get() works before the first showFor. Because the reference is weak, a
	 * destroyed activity reads as null, and isReadyFor then refuses it.
	 */
	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

	/**
	 * Shows the loaded ad over the activity, if there is one, and runs the action as the state
	 * says. Returns whether an ad was shown.
	 */
	boolean showFor(Activity activity, Runnable action) {
		// This must be set before showAd, because isAdAvailable reads the activity from it.
		activityRef = new WeakReference<Activity>(activity);
		return showAd(action);
	}

	@Override
	protected boolean isReadyFor(final Activity activity) {
		return enabled && activity != null && !activity.isFinishing();
	}

	@Override
	protected void loadAd() {
		interstitial = new Interstitial(appContext, this);
		interstitial.load();
	}

	@Override
	protected int getAdState() {
		return adState;
	}

	@Override
	protected boolean hasLoadedAd() {
		// Once a shown ad fails, no new ad is loaded, so this stays as the ad network reports
		// until the next loadAd.
		return interstitial != null && interstitial.isLoaded();
	}

	/**
	 * Shows the ad when one is loaded and the activity can take it.
	 */
	@Override
	protected boolean isAdAvailable() {
		final Activity activity = activityRef.get();
		if (!hasLoadedAd() || !isReadyFor(activity)) {
			return false;
		}
		// Audio pauses while the ad shows; the receiver keeps the paused item.
		awaitingAudioItem = true;
		interstitial.show(activity);
		return true;
	}

	public void onFailed() {
		onAdFailed();
	}

	public void onClosed() {
		onAdDismissed();
		loadAd();
	}
}
