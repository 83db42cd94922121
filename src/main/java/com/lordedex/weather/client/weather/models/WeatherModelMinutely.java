/*
 * Wrapper for the minutely block. Its data array lands in minutelyArr, which is null when no
 * minutely block is sent.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

public class WeatherModelMinutely {
    @SerializedName("data")
    private WeatherModelMinutelyData[] minutelyArr;

    public WeatherModelMinutelyData[] getMinutelyArr() {
        return minutelyArr;
    }
}
