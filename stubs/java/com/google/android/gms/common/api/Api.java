// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.common.api;

/** Names one service a client is built for. */
public final class Api {
    private final String name;

    public Api(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
