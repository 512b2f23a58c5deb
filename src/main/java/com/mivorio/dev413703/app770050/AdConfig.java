/*
 * Only a holder for Placement; CONTENT is what the two-argument AdBanner.show uses.
 */
package com.mivorio.dev413703.app770050;

final class AdConfig {
	/** Where a banner is placed; its name is the ad unit asked for. */
	enum Placement {
		CONTENT
	}

	private AdConfig() {
	}
}
