/*
 * Wrapper for the hourly block. Gson reads its data array into hourlyArr, which stays null when
 * the block is missing.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

public class WeatherModelHourly {
    @SerializedName("data")
    private WeatherModelHourlyData[] hourlyArr;

    public WeatherModelHourlyData[] getHourlyArr() {
        return hourlyArr;
    }
}
