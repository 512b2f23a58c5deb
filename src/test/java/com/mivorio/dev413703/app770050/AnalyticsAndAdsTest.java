/*
 * Robolectric tests of the analytics events, the interstitial timing, the banner and the audio
 * flag, using the helper and receiver the application set up. setUp empties the event lists the
 * assertions read and starts the home screen. showLoadedAd turns test fill on, loads, sets adState
 * and shows the ad over that screen. action() records whether the ad was up when the pending
 * action ran.
 */
package com.mivorio.dev413703.app770050;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adnetwork.BannerView;
import adnetwork.Interstitial;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndAdsTest {
	/**
	 * Filled by the action() runnables in the order they run; cleared between the phases of a
	 * test.
	 */
	private final List<String> log = new ArrayList<String>();
	private InterstitialHelper helper;
	private Activity activity;

	@Before
	public void setUp() {
		com.flurry.android.a.events.clear();
		com.flurry.android.a.eventParameters.clear();
		helper = ContentLauncher.interstitial;
		activity = Robolectric.buildActivity(Activity000.class).setup().get();
	}

	@After
	public void tearDown() {
		// setTestFill is static, so switching it off keeps a filled ad out of the next test.
		Interstitial.setTestFill(false);
	}

	@Test
	public void openingAScreenStartsTheSessionAndLogsLaunchAndPageView() {
		assertEquals(1, com.flurry.android.a.sessions);
		assertEquals("com.mivorio.dev413703.app770050", com.flurry.android.a.parameters.get("package_name"));
		assertEquals("app_launch", com.flurry.android.a.events.get(0));
		assertEquals("page_view", com.flurry.android.a.events.get(1));
		assertEquals("Home", com.flurry.android.a.eventParameters.get(1).get("activity_type"));

		// A second screen keeps the count at one and adds banner_ad, from its banner's load,
		// before its own page_view. That page_view lands at position 3 with the Photo Index type.
		Robolectric.buildActivity(Gallery138819.class).setup();
		assertEquals(1, com.flurry.android.a.sessions);
		assertEquals("[app_launch, page_view, banner_ad, page_view]", com.flurry.android.a.events.toString());
		assertEquals("Photo Index", com.flurry.android.a.eventParameters.get(3).get("activity_type"));
	}

	/** Records, when the action runs, whether the interstitial was showing. */
	private Runnable action() {
		return new Runnable() {
			public void run() {
				// The ad's isShowing() at run time tells before, during and after apart.
				log.add(helper.interstitial.isShowing() ? "ran while shown" : "ran unshown");
			}
		};
	}

	private boolean showLoadedAd(int adState) {
		// Test fill on and a new loadAd make helper.interstitial a fresh loaded ad on every call.
		Interstitial.setTestFill(true);
		helper.loadAd();
		helper.adState = adState;
		return helper.showFor(activity, action());
	}

	@Test
	public void withoutAnInterstitialTheActionRunsAtOnce() {
		final Intent photo = new Intent(activity, Gallery138432_Content.class);
		ContentLauncher.launch(activity, photo);
		// No ad has been loaded in this test, so the action ran at once and started exactly this
		// Intent.
		assertSame(photo, shadowOf(activity).getNextStartedActivity());
		assertFalse(helper.hasLoadedAd());
	}

	@Test
	public void adStateDecidesWhenTheActionRuns() {
		assertTrue(showLoadedAd(AdState.BEFORE_SHOW));
		// BEFORE_SHOW runs the action before the ad appears; closing the ad must not run it again.
		assertEquals("[ran unshown]", log.toString());
		helper.interstitial.close();
		assertEquals(1, log.size());

		log.clear();
		assertTrue(showLoadedAd(AdState.AFTER_SHOW));
		assertEquals("[ran while shown]", log.toString());

		log.clear();
		assertTrue(showLoadedAd(AdState.ON_DISMISS));
		// ON_DISMISS ignores a failure, so the action of the failed show is never run.
		helper.interstitial.fail();
		assertEquals(0, log.size());
		assertTrue(showLoadedAd(AdState.ON_DISMISS));
		helper.interstitial.close();
		// The next show runs its action after the close, once the ad is gone.
		assertEquals("[ran unshown]", log.toString());
		assertTrue("a dismissed ad is replaced", helper.hasLoadedAd());

		log.clear();
		assertTrue(showLoadedAd(AdState.ON_DISMISS_OR_FAIL));
		// ON_DISMISS_OR_FAIL waits too, but a failure releases the action.
		assertEquals(0, log.size());
		helper.interstitial.fail();
		assertEquals("[ran unshown]", log.toString());
	}

	@Test
	public void bannerShowsPlaceholderLogsItAndReloadsOnRefresh() {
		final LinearLayout layout = new LinearLayout(activity);
		// Checks the placeholder text, the placement name as ad unit, one load on show, and a
		// banner_ad event from the shared listener.
		AdBanner.show(activity, layout, AdConfig.Placement.CONTENT);
		final BannerView banner = (BannerView) layout.getChildAt(0);
		assertEquals("Ad", banner.getText().toString());
		assertEquals("CONTENT", banner.getAdUnit());
		assertEquals(1, banner.getLoads());
		assertTrue(com.flurry.android.a.events.contains("banner_ad"));

		Interstitial.setTestFill(true);
		helper.loadAd();
		helper.adState = AdState.ON_DISMISS;
		helper.showFor(activity, action());
		helper.interstitial.close();
		assertEquals("a dismissed interstitial reloads the banners", 2, banner.getLoads());
	}

	private static void broadcastPlayState(String state) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("").putExtra("", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The state and the item share one extra name as written, so a broadcast carries no item
	 * beside its state: a Paused broadcast ends the wait with no item kept.
	 */
	@Test
	public void audioReceiverWaitsForAPausedBroadcastOnlyWhileAnAdShows() {
		// The flag is static, so it is set to a known value first.
		InterstitialHelperBase.awaitingAudioItem = false;
		broadcastPlayState("Paused");
		assertFalse(InterstitialHelperBase.awaitingAudioItem);

		// Showing an ad is what sets the flag, in isAdAvailable.
		showLoadedAd(AdState.ON_DISMISS);
		assertTrue(InterstitialHelperBase.awaitingAudioItem);
		broadcastPlayState("Playing");
		assertTrue(InterstitialHelperBase.awaitingAudioItem);
		broadcastPlayState("Paused");
		assertFalse(InterstitialHelperBase.awaitingAudioItem);
		assertNull(InterstitialHelperBase.lastAudioItem);
	}
}
