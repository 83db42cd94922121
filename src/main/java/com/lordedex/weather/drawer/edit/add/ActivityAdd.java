/*
 * Searches places through the Google Places API and stores the chosen one, either as a new place
 * at the end of the list (ADD mode) or over the place with ordinal 0 (MAIN mode). Submitting a
 * query asks for autocomplete predictions and then looks up each prediction's place by id. Each
 * found place is turned into an address line and shown as a row. Tapping a row looks up that place
 * again and writes its coordinates and city name to the database. In MAIN mode a GPS button
 * instead asks for the fine-location permission and switches the ordinal-0 place to GPS. The API
 * client is connected in onStart and disconnected in onStop, so lookups depend on the activity
 * being started.
 */
package com.lordedex.weather.drawer.edit.add;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lordedex.weather.R;
import com.lordedex.weather.helpers.Analytics;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.helpers.Util;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.lordedex.weather.struct.LocationEvt;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ActivityAdd extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
  protected static final String TAG = "ActivityAdd";
  /**
   * Name of the int extra that selects the mode; callers put a KEY_TYPE value under it.
   */
  public static String KEY = "key";

  private Context context;
  private GoogleApiClient mGoogleApiClient;

  private ArrayList<AddModel> resultList;
  private AddArrayAdapter adapter;

  private KEY_TYPE type;

  /**
   * Mode of the screen, passed between activities as its int value and mapped back in onCreate.
   */
  public enum KEY_TYPE {
    ADD(0), MAIN(1);
    private final int value;

    KEY_TYPE(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
  }

  @BindView(R.id.locationSearchListView) ListView searchListView;
  @BindView(R.id.locationSearchView) SearchView searchView;

  @BindView(R.id.locationGPS) Button btnGPS;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;

    // Only 0 and 1 are mapped, so the starting intent must carry one of the KEY_TYPE values under
    // KEY.
    int key = this.getIntent().getExtras().getInt(KEY);
    switch (key) {
      case 0: type = KEY_TYPE.ADD; break;
      case 1: type = KEY_TYPE.MAIN; break;
    }

    setTitle("Location Search");
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_add);
    ButterKnife.bind(this);

    // Only MAIN mode shows the GPS button; ADD mode removes it from the layout.
    switch (type) {
      case MAIN: {
        btnGPS.setVisibility(View.VISIBLE);
        btnGPS.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            startLocation();
          }
        });
        break;
      }
      case ADD: {
        btnGPS.setVisibility(View.GONE);
        break;
      }
    }

    // Both Places APIs are registered; the client is connected later, in onStart.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Places.GEO_DATA_API)
        .addApi(Places.PLACE_DETECTION_API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();

    resultList = new ArrayList<>();
    // The rows use the platform's two-line list item layout.
    adapter = new AddArrayAdapter(this, android.R.layout.simple_list_item_2, resultList);
    searchListView.setAdapter(adapter);

    // Touching the result list hides the keyboard. Returning false lets the list still scroll and
    // take clicks.
    searchListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        return false;
      }
    });

    searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
        AddModel item = (AddModel)searchListView.getItemAtPosition(myItemInt);
        String placeid = item.getPlaceId();
        // The tapped item stores only a place id, so the coordinates come from a fresh lookup.
        PendingResult<PlaceBuffer> result = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeid);
        result.setResultCallback(new ResultCallback<PlaceBuffer>() {
          @Override
          public void onResult(PlaceBuffer places) {
            // Nothing is saved if the lookup fails. The buffer is released below in either case.
            if (places.getStatus().isSuccess()) {
              final Place myPlace = places.get(0);
              final LatLng coord = myPlace.getLatLng();
              final FragDao fd = Facade.daoSession.getFragDao();

              switch (type) {
                case MAIN: {
                  // Choosing a place by search turns GPS mode off for the ordinal-0 place.
                  SharedPreference.setIsUsingGPS(false);

                  // Expects a place with ordinal 0 to exist already; only that entry is
                  // overwritten.
                  Frag fr = fd.queryBuilder()
                      .where(FragDao.Properties.Ordinal.eq(0))
                      .limit(1)
                      .unique();
                  fr.setLatitude(coord.latitude);
                  fr.setLongitude(coord.longitude);
                  fr.setName(STLocation.getCity(context, new LocationEvt(coord.latitude, coord.longitude)));
                  // Setting all three timestamps to the epoch makes them the earliest possible
                  // time, so the stored values count as older than any real update.
                  fr.setLastUpdatedQuote(new Date(0));
                  fr.setLastUpdatedBackground(new Date(0));
                  fr.setLastUpdatedForecast(new Date(0));
                  fd.update(fr);

                  Analytics.getInstance().event(TAG, "Main");
                  finish();
                  break;
                }
                case ADD: {
                  Frag dbFrag = new Frag();

                  // The new ordinal is the current count, which puts the place after the others
                  // while ordinals stay contiguous. For example, 3 places with ordinals 0..2 give
                  // this one ordinal 3.
                  dbFrag.setOrdinal(Util.safeLongToInt(fd.count()));
                  dbFrag.setLatitude(coord.latitude);
                  dbFrag.setLongitude(coord.longitude);
                  dbFrag.setName(STLocation.getCity(context, new LocationEvt(coord.latitude, coord.longitude)));
                  dbFrag.setLastUpdatedQuote(new Date(0));
                  dbFrag.setLastUpdatedBackground(new Date(0));
                  dbFrag.setLastUpdatedForecast(new Date(0));

                  fd.insert(dbFrag);

                  Analytics.getInstance().event(TAG, "Add");
                  finish();
                  break;
                }
              }
            }
            places.release();
          }
        });
      }
    });

    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String s) {
        // Typing alone does nothing; a search runs only when the query is submitted.
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String s) {
        getQueryResults(s);
        return true;
      }
    });

    // Opens the search field expanded and focused, so typing can start at once.
    searchView.setFocusable(true);
    searchView.setIconified(false);
    searchView.requestFocusFromTouch();
  }

  /**
   * These connection callbacks take no action; lookups made while the client is not connected
   * simply get their results through the API's own status.
   */
  @Override
  public void onConnected(Bundle bundle) {
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with disconnect in onStop, so the client is only connected while the activity is
    // visible.
    mGoogleApiClient.connect();
  }

  @Override
  protected void onStop() {
    mGoogleApiClient.disconnect();
    super.onStop();
  }

  /**
   * Starts an autocomplete request for the submitted text. Its result is handled by
   * mAutoCompletePredictions, which fills the list.
   */
  public void getQueryResults(String query) {
    // The bounds run from latitude -85 to 85 and cover all longitudes, which is nearly the whole
    // globe.
    LatLngBounds bounds = new LatLngBounds.Builder()
        .include(new LatLng(+85, -180))
        .include(new LatLng(-85, +180))
        .build();

    ArrayList<Integer> types = new ArrayList<>();
    types.add(1007);

    // The filter is built with no options set.
    AutocompleteFilter filter = new AutocompleteFilter.Builder().build();

    PendingResult<AutocompletePredictionBuffer> results =
        Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, query,
            bounds, filter);

    results.setResultCallback(mAutoCompletePredictions);
  }

  /**
   * Runs once per search. Every prediction triggers its own place lookup, and rows appear only as
   * those lookups succeed.
   */
  private ResultCallback<AutocompletePredictionBuffer> mAutoCompletePredictions =
      new ResultCallback<AutocompletePredictionBuffer>() {
        @Override
        public void onResult(final AutocompletePredictionBuffer autocompletePredictions) {
          Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
          // A new list is started for each batch of predictions. Each prediction gets its own
          // place lookup, and items are added in the order the lookups answer, not in prediction
          // order. A lookup that answers after a newer search started adds to its own batch,
          // which is no longer shown.
          final ArrayList<AddModel> batch = new ArrayList<>(autocompletePredictions.getCount());
          resultList = batch;

          while(iterator.hasNext()) {
            AutocompletePrediction prediction = iterator.next();
            final String placeid = prediction.getPlaceId();

            PendingResult<PlaceBuffer> pendingResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeid);
            pendingResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
              @Override
              public void onResult(PlaceBuffer places) {
                if (places.getStatus().isSuccess()) {
                  final Place myPlace = places.get(0);
                  final LatLng coord = myPlace.getLatLng();

                  // Reverse-geocodes the coordinates into a display line; a place without an
                  // address is dropped.
                  final String address = STLocation.getAddress(context, coord.latitude, coord.longitude);
                  if (address == null) {
                    // The buffer is released before the early return, because the release below
                    // would be skipped.
                    places.release();
                    return;
                  }

                  AddModel item = new AddModel();
                  item.setPlaceId(placeid);
                  item.setLineOne(address);
                  batch.add(item);
                  // Called after each accepted place, so the list grows one row per answered
                  // lookup.
                  updatedData();
                }
                places.release();
              }
            });
          }
          // The place ids are read, so the predictions are released here, also when there are none.
          autocompletePredictions.release();
        }
      };

  /**
   * Replaces the adapter's contents with the whole current batch in resultList, rather than
   * appending only the new item.
   */
  private void updatedData() {
    adapter.clear();
    adapter.addAll(resultList);
    adapter.notifyDataSetChanged();
  }

  /**
   * Asks for the fine-location permission and acts on the answer in the listener. If granted, GPS
   * mode is turned on and the screen closes. If denied for good, a dialog offers the app settings
   * or a help page. Otherwise a dialog just explains the denial.
   */
  private void startLocation() {
    Dexter.withActivity(this)
        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        .withListener(new PermissionListener() {
          @Override
          public void onPermissionGranted(PermissionGrantedResponse response) {
            SharedPreference.setIsUsingGPS(true);
            final FragDao fragDao = Facade.daoSession.getFragDao();

            // As in MAIN search mode, the ordinal-0 place must exist; only its timestamps are
            // reset here, and its coordinates are left as they are.
            Frag fr = fragDao.queryBuilder()
                .where(FragDao.Properties.Ordinal.eq(0))
                .limit(1)
                .unique();
            fr.setLastUpdatedQuote(new Date(0));
            fr.setLastUpdatedBackground(new Date(0));
            fr.setLastUpdatedForecast(new Date(0));
            fragDao.update(fr);
            ActivityAdd.this.finish();

            Analytics.getInstance().event(TAG, "GPS-Success");
          }

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            // After a permanent denial the system won't ask again, so the user is sent to settings
            // instead.
            if (response.isPermanentlyDenied()) {
              new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                  .setTitle(R.string.permission_permanently_denied_location_title)
                  .setMessage(R.string.permission_permanently_denied_location_message)
                  .setPositiveButton(R.string.permission_permanently_denied_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      // Opens this app's details page in system settings, where the permission can
                      // be granted by hand.
                      Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                          Uri.parse("package:" + context.getPackageName()));
                      myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                      // NEW_TASK lets the settings screen start from this context as its own task.
                      myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      context.startActivity(myAppSettings);
                    }
                  })
                  .setNegativeButton(R.string.permission_permanently_denied_negative_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      new FinestWebView.Builder(context)
                          .show(R.string.website_help_permission);
                    }
                  })
                  .setCancelable(false)
                  .create()
                  .show();

              Analytics.getInstance().event(TAG, "GPS-Denied-Perm");
            } else {
              new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                  .setTitle(R.string.permission_denied_location_title)
                  .setMessage(R.string.permission_denied_location_message)
                  .setPositiveButton(R.string.permission_denied_positive_btn, new DialogInterface.OnClickListener() {
                    // The only button just closes the dialog; nothing else happens.
                    @Override public void onClick(DialogInterface dialogInterface, int i) {}
                  })
                  .setCancelable(false)
                  .create()
                  .show();

              Analytics.getInstance().event(TAG, "GPS-Denied");
            }
          }

          @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // Continues straight to the system permission prompt without showing an extra
            // rationale.
            token.continuePermissionRequest();
          }
        }).withErrorListener(new PermissionRequestErrorListener() {
      @Override public void onError(DexterError error) {
        Log.e("Dexter", "There was an error: " + error.toString());
      }
    }).check();


    // Logged each time a permission check is started, separately from the outcome events above.
    Analytics.getInstance().event(TAG, "GPS");
  }
}
