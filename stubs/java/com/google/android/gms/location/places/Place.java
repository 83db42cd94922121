// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final LatLng latLng;

    Place(LatLng latLng) { this.latLng = latLng; }

    public LatLng getLatLng() { return latLng; }
}
