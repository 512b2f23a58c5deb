/*
 * When a() runs, passes the package name as a key-value pair to a.a, then app_launch with a
 * one-entry map of the same pair.
 */
package com.mivorio.dev413703.app770050;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchCallback implements com.flurry.android.b {
    @Override
    public final void a() {
        a.a("package_name", "com.mivorio.dev413703.app770050");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev413703.app770050");
        a.a("app_launch", params);
    }
}
