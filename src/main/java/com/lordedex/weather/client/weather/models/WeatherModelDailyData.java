/*
 * One day from the daily data array, with sunriseTime and sunsetTime mapped onto sunrise and
 * sunset. All times are epoch seconds, which WeatherHelper.date multiplies by 1000 before
 * formatting them in the place's zone.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

public class WeatherModelDailyData {
    private long time;
    private String summary;
    private String icon;
    @SerializedName("sunriseTime")
    private long sunrise;
    @SerializedName("sunsetTime")
    private long sunset;
    /**
     * A 0..1 lunation. WeatherHelper.moonPhase names 0.5 "Full Moon" and 0.6 "Waning Gibbous".
     */
    private double moonPhase;
    private double precipProbability;
    private String precipType;
    /**
     * Fahrenheit. With Celsius chosen, 72 becomes (72 - 32) * 5 / 9 = 22.2, shown as "22°".
     */
    private double temperatureMax;
    private double temperatureMin;
    private double dewPoint;
    private double humidity;
    private double windSpeed;
    private double windBearing;
    private double uvIndex;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public double getMoonPhase() {
        return moonPhase;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getUvIndex() {
        return uvIndex;
    }
}
