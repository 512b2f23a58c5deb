/*
 * Stand-in for the ad network's full-screen ad, which is not served. The network has no ad to
 * give: load() fails unless a test's own call to setTestFill(true) lets the next loads succeed.
 * A shown ad stays until close() (the user dismisses it) or fail() (it breaks while showing).
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;

public final class Interstitial {
    public interface Listener {
        void onFailed();

        void onClosed();
    }

    private static boolean testFill;

    private final Listener listener;
    private boolean loaded;
    private boolean showing;

    public Interstitial(Context context, Listener listener) {
        this.listener = listener;
    }

    /** For tests only: whether loads get an ad. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void load() {
        loaded = testFill;
        if (!loaded) {
            listener.onFailed();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        loaded = false;
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void close() {
        if (showing) {
            showing = false;
            listener.onClosed();
        }
    }

    public void fail() {
        if (showing) {
            showing = false;
            listener.onFailed();
        }
    }
}
