/*
 * An immutable pair of latitude and longitude whose equals and hashCode compare values, so two
 * instances built from the same numbers count as one key or event.
 */
package com.lordedex.weather.struct;

/**
 * A latitude and longitude pair with value equality.
 */
public class LocationEvt {
    private final double latitude;
    private final double longitude;

    public LocationEvt(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationEvt)) {
            return false;
        }
        LocationEvt other = (LocationEvt) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which differs
        // from ==.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes so that equal pairs, as equals defines them, always hash alike.
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LocationEvt(" + latitude + ", " + longitude + ")";
    }
}
