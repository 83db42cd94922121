/*
 * Fills an expandable panel with one future day's details: init inflates the layout and styles
 * nine text views, and update writes one entry of the daily array into them. The summary and UV
 * rows are plain text. The other rows are strings whose first character uses the weather font and
 * the rest the default font. update records its argument in the public index field, and
 * updateColor has every text view reapply its color. All three constructors call init, so the
 * views exist before update or updateColor run.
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
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.STTypefaceSpan;

public class ExpandDaily extends ExpandableRelativeLayout {
    STTextView summary;
    STTextView sunrise;
    STTextView sunset;
    STTextView precipitation;
    STTextView uv;
    STTextView wind;
    STTextView humidity;
    STTextView dew;
    STTextView moon;
    /**
     * Holds the last index passed to update. This is the caller's index, not the array slot, which
     * is one higher.
     */
    public int index = 0;

    /**
     * Each constructor runs init after super, so the views are found however the panel is created.
     */
    public ExpandDaily(Context context) {
        super(context);
        init(context);
    }

    public ExpandDaily(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandDaily(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Looks up nine text views from fragment_daily_expand and gives each centered alignment and
     * the small platform text appearance. Unlike the current-conditions panel, this one has no
     * graph or parent weight handling.
     */
    public void init(Context context) {
        inflate(context, R.layout.fragment_daily_expand, this);
        setBackgroundColor(Color.TRANSPARENT);

        summary = (STTextView) findViewById(R.id.daily_expand_summary);
        summary.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        summary.setTextAppearance(context, android.R.style.TextAppearance_Small);

        sunrise = (STTextView) findViewById(R.id.daily_expand_sunrise);
        sunrise.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        sunrise.setTextAppearance(context, android.R.style.TextAppearance_Small);

        sunset = (STTextView) findViewById(R.id.daily_expand_sunset);
        sunset.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        sunset.setTextAppearance(context, android.R.style.TextAppearance_Small);

        uv = (STTextView) findViewById(R.id.daily_expand_uv);
        uv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        uv.setTextAppearance(context, android.R.style.TextAppearance_Small);

        moon = (STTextView) findViewById(R.id.daily_expand_moon);
        moon.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        moon.setTextAppearance(context, android.R.style.TextAppearance_Small);

        precipitation = (STTextView) findViewById(R.id.daily_expand_precipitation);
        precipitation.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        precipitation.setTextAppearance(context, android.R.style.TextAppearance_Small);

        wind = (STTextView) findViewById(R.id.daily_expand_wind);
        wind.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        wind.setTextAppearance(context, android.R.style.TextAppearance_Small);

        humidity = (STTextView) findViewById(R.id.daily_expand_humidity);
        humidity.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        humidity.setTextAppearance(context, android.R.style.TextAppearance_Small);

        dew = (STTextView) findViewById(R.id.daily_expand_dew);
        dew.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        dew.setTextAppearance(context, android.R.style.TextAppearance_Small);
    }

    /**
     * Index 0 maps to daily slot 1, because slot 0 is the day the current-conditions panel shows;
     * for example, index 2 reads dailyArr[3]. The daily array therefore needs at least index + 2
     * entries.
     */
    public void update(WeatherModel model, int index) {
        this.index = index;
        WeatherModelDailyData daily = model.getDaily().getDailyArr()[index + 1];
        // The typeface is reloaded on each call. weather_font goes on index 0 of each row and font
        // covers the rest.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), Constants.weatherFontPath);

        STTypefaceSpan weather_font = new STTypefaceSpan("", tf);
        STTypefaceSpan font = new STTypefaceSpan("", Typeface.DEFAULT);

        // The day's summary text is set as-is, with no glyph or spans.
        summary.setText(daily.getSummary());

        // Sunrise and sunset are formatted in the model's timezone. Each row is the glyph, two
        // spaces, the label and the value.
        SpannableString sunrise_string = new SpannableString("\uf051 " + " " + "Sunrise: " + WeatherHelper.date(model.getTimezone(), daily.getSunrise()));
        sunrise_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sunrise_string.setSpan(font, 1, sunrise_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.sunrise.setText(sunrise_string);

        SpannableString sunset_string = new SpannableString("\uf052 " + " " + "Sunset: " + WeatherHelper.date(model.getTimezone(), daily.getSunset()));
        sunset_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sunset_string.setSpan(font, 1, sunset_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.sunset.setText(sunset_string);

        // Uses the day's precipitation probability, not a current reading, passed through
        // WeatherHelper.precipitation.
        SpannableString precipitation_string = new SpannableString("\uf078 " + " " + "Precipitation: " + WeatherHelper.precipitation(daily.getPrecipProbability()));
        precipitation_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        precipitation_string.setSpan(font, 1, precipitation_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.precipitation.setText(precipitation_string);

        // UV has no glyph, so it is plain text.
        this.uv.setText("UV Index: " + daily.getUvIndex());

        SpannableString wind_string = new SpannableString("\uf021 " + " " + "Wind: " + WeatherHelper.wind(daily.getWindSpeed(), daily.getWindBearing()));
        wind_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        wind_string.setSpan(font, 1, wind_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.wind.setText(wind_string);

        SpannableString humidity_string = new SpannableString("\uf07A " + " " + "Humidity: " + WeatherHelper.humidity(daily.getHumidity()));
        humidity_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        humidity_string.setSpan(font, 1, humidity_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.humidity.setText(humidity_string);

        SpannableString dew_string = new SpannableString("\uf055 " + " " + "Dew: " + WeatherHelper.dew(daily.getDewPoint()));
        dew_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dew_string.setSpan(font, 1, dew_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.dew.setText(dew_string);

        // Moon phase is per day, so it comes from the selected daily entry.
        SpannableString moon_string = new SpannableString("\uf095 " + " " + "Moon: " + WeatherHelper.moonPhase(daily.getMoonPhase()));
        moon_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        moon_string.setSpan(font, 1, moon_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.moon.setText(moon_string);
    }

    /**
     * Has all nine text views, including the summary, reapply their color with this view's
     * context.
     */
    public void updateColor() {
        Context context = getContext();
        summary.updateColor(context);
        sunrise.updateColor(context);
        sunset.updateColor(context);
        precipitation.updateColor(context);
        uv.updateColor(context);
        wind.updateColor(context);
        humidity.updateColor(context);
        dew.updateColor(context);
        moon.updateColor(context);
    }
}
