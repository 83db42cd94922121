/*
 * Keeps the FS list in the static Data field, which starts from the SharedPreference cache. The
 * first getInstance call builds the singleton, whose constructor asks the server for the list
 * without waiting for the answer. A successful response replaces Data and writes it back to the
 * cache. A failed call leaves the cached list as it was.
 */
package com.lordedex.weather.client.server;

import com.lordedex.weather.client.server.models.FS;
import com.lordedex.weather.persist.SharedPreference;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FSManager {

    public static List<FS> Data = SharedPreference.getFS();
    private static FSManager instance = null;

    public static FSManager getInstance() {
        if (instance == null) {
            instance = new FSManager();
        }
        return instance;
    }

    FSManager() {
        getFS();
    }

    /**
     * Get fs info from the server and keep it in Data
     */
    public void getFS() {
        Call<List<FS>> call = ServerClient.getService().getFS();
        call.enqueue(new Callback<List<FS>>() {
            @Override
            public void onResponse(Call<List<FS>> call, Response<List<FS>> response) {
                // An empty body is skipped, so a blank response never overwrites the cached list.
                if (response.isSuccessful() && response.body().size() > 0) {
                    Data = response.body();
                    SharedPreference.setFS(Data);
                }
            }

            @Override
            public void onFailure(Call<List<FS>> call, Throwable t) {

            }
        });
    }
}
