/*
 * Holds the package-private State enum naming four playback states.
 */
package com.mivorio.dev413703.app770050;

public final class PlaybackStates {
	/**
	 * Playback states.
	 */
	enum State {
		Stopped, Preparing, Playing, Paused
	}
}
