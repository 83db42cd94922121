// Stand-in for Google Play Services (com.google.android.gms), a device service not served here.
// Place search answers from the platform Geocoder: a typed name gives the places the geocoder
// finds, each with an id made of its coordinates, which getPlaceById reads back.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    public static class GeoDataApi {
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                List<Address> found = new Geocoder(client.getContext(), Locale.getDefault()).getFromLocationName(query, 5);
                for (Address a : found) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        predictions.add(new AutocompletePrediction(a.getLatitude() + "," + a.getLongitude()));
                    }
                }
            } catch (IOException e) {
                // no geocoder reachable: no predictions
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(predictions));
        }

        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            for (String id : placeIds) {
                String[] parts = id.split(",");
                try {
                    places.add(new Place(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
                } catch (RuntimeException e) {
                    // not an id this service made
                }
            }
            return new PendingResult<>(new PlaceBuffer(places));
        }
    }
}
