// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) { this.places = places; }

    public Status getStatus() { return new Status(!places.isEmpty()); }

    public Place get(int index) { return places.get(index); }

    public void release() { }
}
