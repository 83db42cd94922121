// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String placeId;

    AutocompletePrediction(String placeId) { this.placeId = placeId; }

    public String getPlaceId() { return placeId; }
}
