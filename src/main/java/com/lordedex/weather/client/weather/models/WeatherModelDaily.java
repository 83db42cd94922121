/*
 * Wrapper for the daily block. Gson reads its data array into dailyArr, which is null if the block
 * is absent.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

public class WeatherModelDaily {
    @SerializedName("data")
    private WeatherModelDailyData[] dailyArr;

    public WeatherModelDailyData[] getDailyArr() {
        return dailyArr;
    }
}
