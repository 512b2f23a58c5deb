/*
 * Stand-in for the analytics agent, which is not served from a package registry. It sends
 * nothing: it records the events and parameters the app gives it, for the tests to read. It is
 * enabled once the app has handed it its session listener.
 */
package com.flurry.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a {
    /** Names of the events logged, in order. */
    public static final List<String> events = new ArrayList<String>();
    /** The parameters of each event, parallel to events. */
    public static final List<Map<String, String>> eventParameters = new ArrayList<Map<String, String>>();
    /** Parameters set outside an event. */
    public static final Map<String, String> parameters = new HashMap<String, String>();
    /** Sessions started. */
    public static int sessions;

    private static b listener;
    private static boolean sessionActive;

    private a() {
    }

    /** Sets up the agent, at the app's start, with the listener it calls when a session starts. */
    public static void a(b sessionListener) {
        listener = sessionListener;
        sessionActive = false;
        sessions = 0;
    }

    /** Whether the agent is set up. */
    public static boolean a() {
        return listener != null;
    }

    /** Starts a session unless one is active; the listener hears of it. */
    public static void b() {
        if (!sessionActive) {
            sessionActive = true;
            sessions++;
            listener.a();
        }
    }

    public static void a(String name, Map<String, String> eventParams) {
        events.add(name);
        eventParameters.add(new HashMap<String, String>(eventParams));
    }

    public static void a(String key, String value) {
        parameters.put(key, value);
    }
}
