/*
 * Stand-in for the ad network's banner, which is not served: a plain placeholder that shows the
 * word "Ad" on a grey strip. load() fills it at once and tells the listener.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public interface Listener {
        void onLoaded(BannerView banner);
    }

    private final String adUnit;
    private final Listener listener;
    private int loads;

    public BannerView(Context context, String adUnit, Listener listener) {
        super(context);
        this.adUnit = adUnit;
        this.listener = listener;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void load() {
        loads++;
        setText("Ad");
        listener.onLoaded(this);
    }

    public String getAdUnit() {
        return adUnit;
    }

    /** How often the banner was loaded. */
    public int getLoads() {
        return loads;
    }
}
