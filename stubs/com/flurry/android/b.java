/*
 * Stand-in for the analytics agent's session listener, which is not served from a package
 * registry: the agent calls a() when a session starts.
 */
package com.flurry.android;

public interface b {
    void a();
}
