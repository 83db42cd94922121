/*
 * Fills an expandable panel with one hour's details: init inflates the layout and styles seven
 * text views, and update writes one entry of the hourly array into them. The summary and UV rows
 * are plain text. The other rows are strings whose first character uses the weather font and the
 * rest the default font. This panel shows the apparent temperature where the daily panel shows
 * sunrise, sunset and moon. The index given to update is stored and used directly as the array
 * slot. updateColor has each text view reapply its color, and every constructor runs init first.
 */
package com.lordedex.weather.fragmentController.expands;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.lordedex.weather.Constants;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelHourlyData;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.STTypefaceSpan;

public class ExpandHourly extends ExpandableRelativeLayout {
    STTextView summary;
    STTextView temp_feel;
    STTextView precipitation;
    STTextView uv;
    STTextView wind;
    STTextView humidity;
    STTextView dew;
    /**
     * Set by update; it equals the hourly array slot shown, with no offset, unlike the daily
     * panel.
     */
    public int index = 0;

    /**
     * Each constructor runs init after super so the seven views are cached before use.
     */
    public ExpandHourly(Context context) {
        super(context);
        init(context);
    }

    public ExpandHourly(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandHourly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Looks up seven text views from fragment_hourly_expand and gives each centered alignment and
     * the small platform text appearance.
     */
    public void init(Context context) {
        inflate(context, R.layout.fragment_hourly_expand, this);
        setBackgroundColor(Color.TRANSPARENT);

        summary = (STTextView) findViewById(R.id.hourly_expand_summary);
        summary.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        summary.setTextAppearance(context, android.R.style.TextAppearance_Small);

        temp_feel = (STTextView) findViewById(R.id.hourly_expand_temp_feel);
        temp_feel.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        temp_feel.setTextAppearance(context, android.R.style.TextAppearance_Small);

        precipitation = (STTextView) findViewById(R.id.hourly_expand_precipitation);
        precipitation.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        precipitation.setTextAppearance(context, android.R.style.TextAppearance_Small);

        uv = (STTextView) findViewById(R.id.hourly_expand_uv);
        uv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        uv.setTextAppearance(context, android.R.style.TextAppearance_Small);

        wind = (STTextView) findViewById(R.id.hourly_expand_wind);
        wind.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        wind.setTextAppearance(context, android.R.style.TextAppearance_Small);

        humidity = (STTextView) findViewById(R.id.hourly_expand_humidity);
        humidity.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        humidity.setTextAppearance(context, android.R.style.TextAppearance_Small);

        dew = (STTextView) findViewById(R.id.hourly_expand_dew);
        dew.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        dew.setTextAppearance(context, android.R.style.TextAppearance_Small);
    }

    /**
     * Reads hourly slot index directly, so index must lie between 0 and length - 1. The typeface
     * is loaded from assets on every call.
     */
    public void update(WeatherModel model, int index) {
        this.index = index;
        WeatherModelHourlyData hourly = model.getHourly().getHourlyArr()[index];
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), Constants.weatherFontPath);

        STTypefaceSpan weather_font = new STTypefaceSpan("", tf);
        STTypefaceSpan font = new STTypefaceSpan("", Typeface.DEFAULT);

        summary.setText(hourly.getSummary());

        // The "Feels like" row formats the apparent temperature through WeatherHelper.tempString.
        // As in the other rows, the weather font spans index 0 and the default font spans index 1
        // to the end.
        SpannableString temp_string = new SpannableString("\uf053 " + " " + "Feels like: " + WeatherHelper.tempString(hourly.getTemperatureApparent()));
        temp_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        temp_string.setSpan(font, 1, temp_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.temp_feel.setText(temp_string);

        SpannableString precipitation_string = new SpannableString("\uf078 " + " " + "Precipitation: " + WeatherHelper.precipitation(hourly.getPrecipProbability()));
        precipitation_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        precipitation_string.setSpan(font, 1, precipitation_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.precipitation.setText(precipitation_string);

        // UV has no glyph, so it is plain text.
        this.uv.setText("UV Index: " + hourly.getUvIndex());

        SpannableString wind_string = new SpannableString("\uf021 " + " " + "Wind: " + WeatherHelper.wind(hourly.getWindSpeed(), hourly.getWindBearing()));
        wind_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        wind_string.setSpan(font, 1, wind_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.wind.setText(wind_string);

        SpannableString humidity_string = new SpannableString("\uf07A " + " " + "Humidity: " + WeatherHelper.humidity(hourly.getHumidity()));
        humidity_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        humidity_string.setSpan(font, 1, humidity_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.humidity.setText(humidity_string);

        SpannableString dew_string = new SpannableString("\uf055 " + " " + "Dew: " + WeatherHelper.dew(hourly.getDewPoint()));
        dew_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dew_string.setSpan(font, 1, dew_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.dew.setText(dew_string);
    }

    /**
     * Has all seven text views reapply their color with this view's context.
     */
    public void updateColor() {
        Context context = getContext();
        summary.updateColor(context);
        temp_feel.updateColor(context);
        precipitation.updateColor(context);
        uv.updateColor(context);
        wind.updateColor(context);
        humidity.updateColor(context);
        dew.updateColor(context);
    }
}
