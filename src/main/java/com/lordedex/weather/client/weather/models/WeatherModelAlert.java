/*
 * One entry of the forecast's alerts array, read by Gson by field name.
 */
package com.lordedex.weather.client.weather.models;

public class WeatherModelAlert {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
