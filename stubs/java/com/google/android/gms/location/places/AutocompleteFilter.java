// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    public static class Builder {
        public AutocompleteFilter build() { return new AutocompleteFilter(); }
    }
}
