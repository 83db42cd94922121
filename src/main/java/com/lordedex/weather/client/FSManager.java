package com.lordedex.weather.client;

import com.lordedex.weather.client.server.ServerClient;
import com.lordedex.weather.client.server.models.FSModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FSManager {

    public static List<FSModel> Data;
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
        ServerClient apiService = new ServerClient();
        Call<List<FSModel>> call = apiService.getService().getFS();
        call.enqueue(new Callback<List<FSModel>>() {
            @Override
            public void onResponse(Call<List<FSModel>> call, Response<List<FSModel>> response) {
                if (response.isSuccessful() && response.body().size() > 0) {
                    Data = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<FSModel>> call, Throwable t) {

            }
        });
    }
}
