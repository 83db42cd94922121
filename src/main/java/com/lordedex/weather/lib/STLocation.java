/*
 * Resolves the coordinates used for a weather lookup and turns coordinates into a city name or an
 * address with the platform Geocoder. The constructor builds and connects a Play services location
 * client. Its connection callbacks complete connectedTask, and getLocation chains onto that task,
 * so a device-location request waits until the client connects or fails. Only a frag with ordinal
 * 0, while the GPS setting is on, uses the device location; every other frag uses its stored
 * coordinates. Each failure on the device path falls back to the stored coordinates or to the
 * fixed default in defaultLocation.
 */
package com.lordedex.weather.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.struct.LocationEvt;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class STLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "Locator";
    private GoogleApiClient googleApiClient;
    private Context context;
    /**
     * Completed once, with true from onConnected or with an error from onConnectionFailed. The
     * try-set calls make any later outcome a no-op.
     */
    private TaskCompletionSource connectedTask;
    private boolean isWidget;
    /**
     * Built with balanced power accuracy.
     */
    private LocationRequest locationRequest;

    public STLocation(Context ctx, boolean isWidget) {
        this.context = ctx;
        this.isWidget = isWidget;
        this.connectedTask = new TaskCompletionSource<Boolean>();
        // With a null context no client is built and connectedTask is never completed, so a
        // device-location request on this instance never finishes.
        if (this.context != null) {
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            googleApiClient.connect();
        } else {
            ErrorHelper.error("STLocation", "activity null");
        }

    }

    /**
     * Lets go of the location client. A location asked for before it connected is never given.
     */
    public void disconnect() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        connectedTask.trySetResult(true);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        connectedTask.trySetError(new Exception("Connection failed"));
    }

    @Override
    public void onLocationChanged(Location location) {
        //do nothing
    }

    public Task<LocationEvt> getLocation(final Frag frag) {
        // For example, a frag with ordinal 2 gets its stored latitude and longitude at once,
        // whatever the GPS setting is.
        if (frag.getOrdinal() != 0 || !SharedPreference.getIsUsingGPS()) {
            return Task.forResult(new LocationEvt(frag.getLatitude(), frag.getLongitude()));
        } else {
            return connectedTask.getTask().continueWithTask(new Continuation<Boolean, Task<LocationEvt>>() {
                @Override
                public Task<LocationEvt> then(Task<Boolean> task) throws Exception {
                    if (task.getError() != null) {
                        //connection failed: fall back to stored or default coordinates
                        TaskCompletionSource<LocationEvt> taskIn = new TaskCompletionSource<LocationEvt>();
                        // Stored coordinates are used only when both are non-null.
                        if (frag.getLatitude() != null && frag.getLongitude() != null) {
                            LocationEvt evt = new LocationEvt(frag.getLatitude(), frag.getLongitude());
                            taskIn.trySetResult(evt);
                        } else {
                            taskIn.trySetResult(defaultLocation());
                        }
                        return taskIn.getTask();
                    } else {
                        //connected
                        LocationEvt evt = getLocation();
                        return Task.forResult(evt);
                    }
                }
            });
        }
    }

    private LocationEvt defaultLocation() {
        return new LocationEvt(40.758896,-73.98513);

    }
    //last known location, or the default when it is unavailable
    private LocationEvt getLocation() {
        // The client may have been disconnected since it first connected, for example through
        // disconnect().
        if (!googleApiClient.isConnected()) {
            return defaultLocation();
        }
        boolean permissions = true;
        // Below Android M, permissions are granted at install, so the check is skipped. From M on,
        // both the fine and the coarse location permission must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED);
        }
        if (!permissions) {
            return defaultLocation();
        } else {
            // getLastLocation returns a cached fix and gives null when the device has none yet.
            Location l = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (l != null) {
                return new LocationEvt(l.getLatitude(), l.getLongitude());
            } else {
                return defaultLocation();
            }
        }
    }

    /**
     * A null context returns an empty string. Otherwise the first address is used, trying its
     * locality, then its sub-admin area, then its feature name. An all-digit result is replaced by
     * the sub-locality when one exists. An IOException is ignored, other exceptions are logged,
     * and a null city becomes an empty string.
     */
    public static String getCity(Context ctx,LocationEvt evt) {
        String city = "";
        if (ctx == null) {
            ErrorHelper.error("getCity ex", "context null");
            return city;
        }
        city = null;
        Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
        try {
            // Asks for at most one result.
            List<Address> addresses = gcd.getFromLocation(evt.getLatitude(), evt.getLongitude(), 1);
            if (addresses.size() > 0) {
                Address a = addresses.get(0);
                city = a.getLocality();
                if (city == null) {
                    city = a.getSubAdminArea();
                    if (city == null) {
                        city = a.getFeatureName();
                    }
                }
                if (TextUtils.isDigitsOnly(city)) {
                    if (a.getSubLocality() != null) {
                        city = a.getSubLocality();
                    }
                }

            }
        } catch (IOException e) {
        } catch (Exception ex) {
            ErrorHelper.error("getCity ex", evt.toString() + ":" + ex.toString());
        }
        if (city == null) {
            city = "";
        }
        return city;
    }

    /**
     * Returns null for a null context, for no result, or for any exception. Otherwise it joins the
     * address lines from index 0 through the maximum index with single spaces. For example, the
     * lines "5th Ave" and "New York" with maximum index 1 give "5th Ave New York".
     */
    public static String getAddress(Context ctx, double latitude, double longitude) {
        if (ctx == null) {
            return null;
        }

        String city = null;
        Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address a = addresses.get(0);
                String returnAddress = "";
                for (int i=0; i < a.getMaxAddressLineIndex(); i++) {
                    returnAddress += a.getAddressLine(i);
                    returnAddress += " ";
                }
                returnAddress += a.getAddressLine(a.getMaxAddressLineIndex());
                city = returnAddress;
            }
        } catch (Exception e) {
        }
        return city;
    }

}
