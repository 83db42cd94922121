/*
 * Creates one Retrofit service lazily and shares it with all callers. The synchronized getService
 * makes that first creation happen once across threads. JSON goes through Gson, and every callback
 * is posted to the main looper through MAIN_THREAD, which WeatherClient reuses.
 */
package com.lordedex.weather.client.server;

import android.os.Handler;
import android.os.Looper;

import com.lordedex.weather.R;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.client.server.models.FS;
import com.lordedex.weather.client.server.models.Quote;
import com.lordedex.weather.client.server.models.Rate;
import com.lordedex.weather.client.server.models.Submission;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app's own server: feature switches, the quote list, ratings and submissions. Its base URL
 * is the string resource server_base_url.
 */
public class ServerClient {

    /**
     * Paths are relative to the base URL, which Retrofit requires to end in '/'.
     */
    public interface Service {
        @GET("fs")
        Call<List<FS>> getFS();

        @GET("quotes")
        Call<List<Quote>> getQuotes();

        @POST("rate")
        Call<Void> postRate(@Body Rate rate);

        @POST("submission")
        Call<Void> postSubmission(@Body Submission submission);
    }

    /**
     * Cached after the first getService call.
     */
    private static Service service;

    public static synchronized Service getService() {
        if (service == null) {
            // Reads WeatherApplication.context, so this must not run before Application.onCreate.
            service = new Retrofit.Builder()
                    .baseUrl(WeatherApplication.context.getString(R.string.server_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * Responses are handled on the main thread, as the app's callbacks expect.
     */
    public static final Executor MAIN_THREAD = new Executor() {
        // A Handler bound to the main looper once. post queues the runnable, so callbacks run
        // after the current main-thread work, not inline.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };
}
