/*
 * Decides when a cached forecast is stale, and fetches a fresh one for a location by turning
 * Retrofit's callback into a Bolts Task. getForecast completes its task either with the parsed
 * model from a successful response, or with a RuntimeException carrying a short message.
 * trySetResult and trySetError ignore any completion after the first.
 */
package com.lordedex.weather.fragmentController;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.lordedex.weather.client.weather.WeatherClient;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.helpers.ErrorHelper;
import com.lordedex.weather.struct.LocationEvt;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragHelper {

    /**
     * Created eagerly. The other methods are static and do not touch it.
     */
    private static MainFragHelper ourInstance = new MainFragHelper();

    public static MainFragHelper getInstance() {
        return ourInstance;
    }

    /**
     * A null time means nothing has been fetched yet, so the forecast should refresh. The test is
     * strict: exactly 300000 ms old returns false, and 300001 returns true. A lastUpdated in the
     * future gives a negative diff and returns false.
     */
    public static boolean shouldUpdateForecast(Date lastUpdated){
        if(lastUpdated == null) return true;

        Date now = new Date();
        long diff = now.getTime() - lastUpdated.getTime();
        // refresh when the last forecast is older than five minutes
        if(diff > 300000L) return true;

        return false;
    }

    private static final String FETCH_FAILED = "Something went wrong fetching the weather.";

    public static Task<WeatherModel> getForecast(LocationEvt evt) {
        final TaskCompletionSource<WeatherModel> task = new TaskCompletionSource<>();
        // The background task only enqueues the call and returns null at once. The result arrives
        // later through the callback, which completes the separate TaskCompletionSource whose task
        // is returned.
        Task.callInBackground(new Callable<Void>() {

            @Override
            public Void call() {
                WeatherClient.getService().getWeather(evt.getLatitude(), evt.getLongitude())
                        .enqueue(new Callback<WeatherModel>() {
                            @Override
                            public void onResponse(Call<WeatherModel> call, Response<WeatherModel> response) {
                                // A non-2xx response still arrives here, with a null body; it
                                // fails the task like any other failure to fetch.
                                if (response.isSuccessful()) {
                                    task.trySetResult(response.body());
                                } else {
                                    task.trySetError(new RuntimeException(FETCH_FAILED));
                                }
                            }

                            @Override
                            public void onFailure(Call<WeatherModel> call, Throwable t) {
                                // An unknown host is reported as no connection and is not logged.
                                // Every other failure gets a generic message and is logged through
                                // ErrorHelper.
                                if (t instanceof UnknownHostException) {
                                    task.trySetError(new RuntimeException("No internet connection found."));
                                } else {
                                    task.trySetError(new RuntimeException(FETCH_FAILED));
                                    ErrorHelper.error("Forecast", t.toString());
                                }
                            }
                        });
                return null;
            }

        });
        return task.getTask();
    }
}
