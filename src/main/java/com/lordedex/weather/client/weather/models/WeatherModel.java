/*
 * Gson fills the fields by name, and @SerializedName maps the service's currently and alerts keys
 * onto current and alert. Any block missing from the response stays null, so callers must check
 * each getter before use.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

/**
 * A forecast for one place, as the forecast service sends it. Times are epoch seconds.
 */
public class WeatherModel {
    private double latitude;
    private double longitude;
    private String timezone;
    @SerializedName("currently")
    private WeatherModelCurrently current;
    private WeatherModelMinutely minutely;
    private WeatherModelHourly hourly;
    private WeatherModelDaily daily;
    @SerializedName("alerts")
    private WeatherModelAlert[] alert;

    public String getTimezone() {
        return timezone;
    }

    public WeatherModelCurrently getCurrent() {
        return current;
    }

    public WeatherModelMinutely getMinutely() {
        return minutely;
    }

    public WeatherModelHourly getHourly() {
        return hourly;
    }

    public WeatherModelDaily getDaily() {
        return daily;
    }

    public WeatherModelAlert[] getAlert() {
        return alert;
    }
}
