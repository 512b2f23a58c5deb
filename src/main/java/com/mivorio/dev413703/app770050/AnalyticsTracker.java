package com.mivorio.dev413703.app770050;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Every event sent from this class carries package_name set to this app's package.
 */
public final class AnalyticsTracker {
    
    /**
     * Calls the analytics agent's b() if analytics is enabled.
     */
    public static void startSession() {
        if (a.a()) {
            a.b();
        }
    }

    /**
     * Returns true if analytics is enabled.
     */
    public static boolean isEnabled() {
        return a.a();
    }

    /**
     * Log banner ad
     */
    public static void logBannerAd() {
        // Parameters are built only when a.a() returns true, so disabled tracking allocates
        // nothing.
        if (a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", "com.mivorio.dev413703.app770050");
            a.a("banner_ad", params);
        }
    }

    /**
     * Log page view
     * @param activityType activity type, added to the event when not empty
     */
    public static void logPageView(String activityType) {
        if (a.a()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("package_name", "com.mivorio.dev413703.app770050");
            // Null and empty values are dropped, leaving package_name as the only parameter.
            if (activityType != null && !activityType.equals("")) {
                params.put("activity_type", activityType);
            }
            a.a("page_view", params);
        }
    }
}
