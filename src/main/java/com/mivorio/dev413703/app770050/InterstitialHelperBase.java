/*
 * Base class for interstitial ad helpers. A subclass reports the ad's state and availability, and
 * showAd runs the caller's action either at once or later from onAdDismissed or onAdFailed,
 * depending on that state. The banner is refreshed after each of these steps. Static fields shared
 * by all helpers record the last audio item that AudioServiceReceiver sees in the Paused state.
 */
package com.mivorio.dev413703.app770050;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;
    static boolean awaitingAudioItem;
    boolean enabled = true;
    private Runnable pendingAction;

    /**
     * Runs the stored action at most once; clearing it stops a later callback from running it
     * again.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean isReadyFor(final Activity activity);

    protected abstract void loadAd();

    protected abstract int getAdState();

    protected abstract boolean hasLoadedAd();

    protected abstract boolean isAdAvailable();

    protected void onAdClosed() {
    }

    /**
     * Replaces any earlier pending action. In BEFORE_SHOW the action runs at once, and it also
     * runs now in AFTER_SHOW or when no ad is available; otherwise it waits for a dismiss or
     * failure callback. The result reports availability, not whether the action ran.
     */
    public final boolean showAd(Runnable action) {
        pendingAction = action;

        if (getAdState() == AdState.BEFORE_SHOW) {
            runPendingAction();

            AdBanner.refresh();
        }

        boolean adAvailable = isAdAvailable();
        if (!adAvailable || getAdState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }
        return adAvailable;
    }

    protected final void onAdDismissed() {
        if (getAdState() == AdState.ON_DISMISS || getAdState() == AdState.ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    protected final void onAdFailed() {
        if (getAdState() == AdState.ON_DISMISS_OR_FAIL) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playState = intent.getStringExtra("");
                // valueOf throws for a missing or unknown state name. Only Paused is acted on, and
                // only while awaitingAudioItem is set, which it then clears.
                switch (PlaybackStates.State.valueOf(playState)) {
                    case Paused: {
                        if (awaitingAudioItem) {
                            lastAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
