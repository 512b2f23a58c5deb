/*
 * Each banner shown is added to a static list of weak references. refresh walks that list, reloads
 * the banners still alive and drops the cleared ones, so the list only shrinks when refresh runs.
 * Every banner shares one listener that logs a banner ad on each load.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adnetwork.BannerView;

/**
 * Puts the ad network's banner into a screen's ad layout and reloads the banners shown.
 */
final class AdBanner {
	/** Held weakly so a banner does not keep its destroyed screen alive. */
	private static final List<WeakReference<BannerView>> banners = new ArrayList<WeakReference<BannerView>>();

	private static final BannerView.Listener logShows = new BannerView.Listener() {
		public void onLoaded(BannerView banner) {
			AnalyticsTracker.logBannerAd();
		}
	};

	private AdBanner() {
	}

	static void show(Activity activity, LinearLayout layout) {
		show(activity, layout, AdConfig.Placement.CONTENT);
	}

	static void show(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
		// A screen without an ad layout gets no banner and no load.
		if (layout == null) {
			return;
		}
		final BannerView banner = new BannerView(activity, placement.name(), logShows);
		layout.addView(banner);
		banners.add(new WeakReference<BannerView>(banner));
		banner.load();
	}

	static void refresh() {
		// Walking backwards means remove(i) never shifts an entry not yet visited.
		for (int i = banners.size() - 1; i >= 0; i--) {
			final BannerView banner = banners.get(i).get();
			if (banner == null) {
				banners.remove(i);
			} else {
				banner.load();
			}
		}
	}
}
