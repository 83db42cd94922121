/*
 * One minutely entry: an epoch-second time and a 0..1 chance of precipitation.
 */
package com.lordedex.weather.client.weather.models;

public class WeatherModelMinutelyData {
    private long time;
    private double precipProbability;

    public long getTime() {
        return time;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }
}
