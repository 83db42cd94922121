/*
 * A Robolectric shadow that replaces Geocoder in tests with a static list of addresses that tests
 * register. Name lookups match the locality text, and coordinate lookups match places within one
 * degree. Results come in registration order, at most maxResults of them.
 */
package com.lordedex.weather;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder for tests: it knows the places a test gives it, by name and by
 * coordinates (the nearest within a degree).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /**
     * Static, so every Geocoder instance in a test sees the same places.
     */
    public static final List<Address> places = new ArrayList<>();

    /**
     * Returns the registered address so that a test can set more of its fields.
     */
    public static Address place(String city, String line, double latitude, double longitude) {
        Address a = new Address(Locale.US);
        a.setLocality(city);
        a.setAddressLine(0, line);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        places.add(a);
        return a;
    }

    /**
     * Robolectric calls this between tests, so the places of one test do not carry into the next.
     */
    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so code that checks this goes on to call the lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Address a : places) {
            // The match ignores case and accepts any part of the locality: "york" matches "New
            // York".
            if (a.getLocality().toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)) && out.size() < maxResults) {
                out.add(a);
            }
        }
        return out;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Address a : places) {
            // Both differences must be under one degree: a place at 40.7, -74.0 matches a query at
            // 41.5, -74.9 (0.8 and 0.9 away), but not one at 41.8, -74.0.
            if (Math.abs(a.getLatitude() - latitude) < 1 && Math.abs(a.getLongitude() - longitude) < 1 && out.size() < maxResults) {
                out.add(a);
            }
        }
        return out;
    }
}
