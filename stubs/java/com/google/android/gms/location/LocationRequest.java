// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
}
