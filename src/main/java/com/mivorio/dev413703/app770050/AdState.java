/*
 * Int codes 0 to 3 for InterstitialHelper.adState. The tests show BEFORE_SHOW running unshown,
 * AFTER_SHOW while shown, and the dismiss codes afterwards.
 */
package com.mivorio.dev413703.app770050;

/**
 * When InterstitialHelperBase runs the pending action.
 */
final class AdState {
	/** Before the ad shows. */
	static final int BEFORE_SHOW = 0;
	/** Once the ad shows. */
	static final int AFTER_SHOW = 1;
	/** When the ad is dismissed. */
	static final int ON_DISMISS = 2;
	/** When the ad is dismissed or fails. */
	static final int ON_DISMISS_OR_FAIL = 3;

	private AdState() {
	}
}
