/*
 * Lazily builds one Retrofit service for the forecast endpoint, created once under the class lock,
 * with Gson conversion and callbacks posted to the main thread through ServerClient.MAIN_THREAD.
 * It reads its base URL from WeatherApplication.context, so it cannot be used before the
 * application is created.
 */
package com.lordedex.weather.client.weather;

import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.client.server.ServerClient;
import com.lordedex.weather.client.weather.models.WeatherModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The forecast service. Its base URL is the string resource weather_base_url.
 */
public class WeatherClient {

    public interface Service {
        /**
         * The coordinates fill the path as a comma pair; for example, 40.7128 and -74.0060 give
         * forecast/40.7128,-74.006.
         */
        @GET("forecast/{latitude},{longitude}")
        Call<WeatherModel> getWeather(@Path("latitude") double latitude, @Path("longitude") double longitude);
    }

    private static Service service;

    public static synchronized Service getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(WeatherApplication.context.getString(R.string.weather_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ServerClient.MAIN_THREAD)
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
