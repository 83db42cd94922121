/*
 * The conditions at this moment, as Gson reads them from the currently object, with
 * apparentTemperature mapped onto temperatureApparent. Time is in epoch seconds, temperatures in
 * Fahrenheit and wind speed in mph. Any number absent from the JSON stays 0.
 */
package com.lordedex.weather.client.weather.models;

import com.google.gson.annotations.SerializedName;

public class WeatherModelCurrently {
    private long time;
    private String summary;
    private String icon;
    private double precipIntensity;
    /**
     * A 0..1 chance; WeatherHelper.precipitation turns 0.35 into "35%".
     */
    private double precipProbability;
    private String precipType;
    private double temperature;
    @SerializedName("apparentTemperature")
    private double temperatureApparent;
    private double dewPoint;
    /**
     * A 0..1 fraction; 0.62 is shown as "62%".
     */
    private double humidity;
    private double windSpeed;
    /**
     * Degrees. WeatherHelper.wind maps 200 to 200 / 45 = 4.44, which rounds to 4, giving "S".
     */
    private double windBearing;
    private double cloudCover;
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

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getTemperatureApparent() {
        return temperatureApparent;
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

    public double getCloudCover() {
        return cloudCover;
    }

    public double getUvIndex() {
        return uvIndex;
    }
}
