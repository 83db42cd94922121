/*
 * Fills an expandable panel with details for the present moment and for today. init inflates the
 * layout once, styles nine text views and caches a graph. update then writes a model into those
 * views and hands off to setGraph. update reads the current conditions plus the first daily entry,
 * and builds each row as a string whose first character uses the weather font and the rest the
 * default font. setGraph either hides the graph rows or plots the minute-by-minute precipitation
 * chances as percentages against time. updateColor has every text view reapply its color, and all
 * three constructors run init before any of these can be called.
 */
package com.lordedex.weather.fragmentController.expands;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.lordedex.weather.Constants;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelCurrently;
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;
import com.lordedex.weather.client.weather.models.WeatherModelMinutelyData;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.STTypefaceSpan;
import com.lordedex.weather.persist.db.model.Frag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * View fields are looked up once in init and reused by update, setGraph and updateColor, so they
 * stay null until init has run.
 */
public class ExpandCurrently extends ExpandableRelativeLayout {
    STTextView sunrise;
    STTextView sunset;
    STTextView precipitation;
    STTextView uv;
    STTextView wind;
    STTextView humidity;
    STTextView dew;
    STTextView moon;
    STTextView graph_title;
    GraphView graph;
    /**
     * The outer LinearLayout; setGraph switches its weight sum between 4 when the graph is hidden
     * and 12 when it is shown.
     */
    LinearLayout parent;

    /**
     * Every constructor calls init right after super, so the layout is inflated whether the view
     * is built in code or from XML.
     */
    public ExpandCurrently(Context context) {
        super(context);
        init(context);
    }

    public ExpandCurrently(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandCurrently(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates fragment_currently_expand into this layout and caches each child. Every text view
     * gets centered alignment and the small platform text appearance, and the graph title gets a
     * fixed label here rather than in update.
     */
    public void init(Context context) {
        inflate(context, R.layout.fragment_currently_expand, this);
        setBackgroundColor(Color.TRANSPARENT);

        parent = (LinearLayout) findViewById(R.id.currently_expand);

        sunrise = (STTextView) findViewById(R.id.currently_expand_sunrise);
        sunrise.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        sunrise.setTextAppearance(context, android.R.style.TextAppearance_Small);

        sunset = (STTextView) findViewById(R.id.currently_expand_sunset);
        sunset.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        sunset.setTextAppearance(context, android.R.style.TextAppearance_Small);

        precipitation = (STTextView) findViewById(R.id.currently_expand_precipitation);
        precipitation.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        precipitation.setTextAppearance(context, android.R.style.TextAppearance_Small);

        uv = (STTextView) findViewById(R.id.currently_expand_uv);
        uv.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        uv.setTextAppearance(context, android.R.style.TextAppearance_Small);

        wind = (STTextView) findViewById(R.id.currently_expand_wind);
        wind.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        wind.setTextAppearance(context, android.R.style.TextAppearance_Small);

        humidity = (STTextView) findViewById(R.id.currently_expand_humidity);
        humidity.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        humidity.setTextAppearance(context, android.R.style.TextAppearance_Small);

        dew = (STTextView) findViewById(R.id.currently_expand_dew);
        dew.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        dew.setTextAppearance(context, android.R.style.TextAppearance_Small);

        moon = (STTextView) findViewById(R.id.currently_expand_moon);
        moon.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        moon.setTextAppearance(context, android.R.style.TextAppearance_Small);

        graph_title = (STTextView) findViewById(R.id.currently_expand_precipitation_title);
        graph_title.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        graph_title.setTextAppearance(context, android.R.style.TextAppearance_Small);
        graph_title.setText("Precipitation Probability");

        graph = (GraphView) findViewById(R.id.currently_expand_precipitation_graph);
    }

    /**
     * Live readings come from model.getCurrent(), while sunrise, sunset and moon phase come from
     * slot 0 of the daily array, so that array needs at least one entry. The context argument is
     * only forwarded to setGraph; the typeface is loaded through the view's own context.
     */
    public void update(Context context, WeatherModel model, Frag frag) {
        WeatherModelCurrently currentlyModel = model.getCurrent();
        WeatherModelDailyData dailyModel = model.getDaily().getDailyArr()[0];
        // The weather typeface is created from assets on every update. weather_font wraps it and
        // font wraps Typeface.DEFAULT, and both are attached to each row below.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), Constants.weatherFontPath);

        STTypefaceSpan weather_font = new STTypefaceSpan("", tf);
        STTypefaceSpan font = new STTypefaceSpan("", Typeface.DEFAULT);

        // Each row is the glyph, a space from the same literal, one more space, then label and
        // value: for example glyph, two spaces, "Sunrise: " and the time formatted in the model's
        // timezone. The weather font span covers only index 0, the glyph, and the default font
        // covers index 1 to the end.
        SpannableString sunrise_string = new SpannableString("\uf051 " + " " + "Sunrise: " + WeatherHelper.date(model.getTimezone(), dailyModel.getSunrise()));
        // SPAN_EXCLUSIVE_INCLUSIVE lets a span grow with text inserted at its end. Any text
        // appended to the row would therefore fall under the default font span, not the glyph
        // span.
        sunrise_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sunrise_string.setSpan(font, 1, sunrise_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.sunrise.setText(sunrise_string);

        SpannableString sunset_string = new SpannableString("\uf052 " + " " + "Sunset: " + WeatherHelper.date(model.getTimezone(), dailyModel.getSunset()));
        sunset_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sunset_string.setSpan(font, 1, sunset_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.sunset.setText(sunset_string);

        SpannableString precipitation_string = new SpannableString("\uf078 " + " " + "Precipitation: " + WeatherHelper.precipitation(currentlyModel.getPrecipProbability()));
        precipitation_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        precipitation_string.setSpan(font, 1, precipitation_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.precipitation.setText(precipitation_string);

        // UV has no glyph, so it is set as plain text with no spans.
        this.uv.setText("UV Index: " + currentlyModel.getUvIndex());

        SpannableString wind_string = new SpannableString("\uf021 " + " " + "Wind: " + WeatherHelper.wind(currentlyModel.getWindSpeed(), currentlyModel.getWindBearing()));
        wind_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        wind_string.setSpan(font, 1, wind_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.wind.setText(wind_string);

        SpannableString humidity_string = new SpannableString("\uf07A " + " " + "Humidity: " + WeatherHelper.humidity(currentlyModel.getHumidity()));
        humidity_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        humidity_string.setSpan(font, 1, humidity_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.humidity.setText(humidity_string);

        SpannableString dew_string = new SpannableString("\uf055 " + " " + "Dew: " + WeatherHelper.dew(currentlyModel.getDewPoint()));
        dew_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dew_string.setSpan(font, 1, dew_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.dew.setText(dew_string);

        SpannableString moon_string = new SpannableString("\uf095 " + " " + "Moon: " + WeatherHelper.moonPhase(dailyModel.getMoonPhase()));
        moon_string.setSpan(weather_font, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        moon_string.setSpan(font, 1, moon_string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.moon.setText(moon_string);

        // The graph is set up last, after all text rows have been written.
        setGraph(context, model, frag);
    }

    /**
     * Picks one of two layouts. With no minutely block or no minutely array, the weight sum is 4
     * and the title and graph are GONE. Otherwise the weight sum is 12 and the series is rebuilt
     * from scratch.
     */
    private void setGraph(Context context, WeatherModel model, Frag frag) {
        if (model.getMinutely() == null) {
            parent.setWeightSum(4);
            graph_title.setVisibility(GONE);
            graph.setVisibility(GONE);
        } else if (model.getMinutely().getMinutelyArr() == null) {
            parent.setWeightSum(4);
            graph_title.setVisibility(GONE);
            graph.setVisibility(GONE);
        } else {
            // Visible branch. The y axis is fixed at 0 to 100 with manual bounds, so the scale
            // does not follow the data, and three x labels are drawn.
            parent.setWeightSum(12);
            
            graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(context));
            graph.getGridLabelRenderer().setNumHorizontalLabels(3);
            graph.getViewport().setXAxisBoundsManual(true);
            graph.getViewport().setYAxisBoundsManual(true);
            graph.getViewport().setMinY(0);
            graph.getViewport().setMaxY(100);
            // Turning off GraphView's human rounding keeps the x labels at the values the viewport
            // yields instead of rounded numbers.
            graph.getGridLabelRenderer().setHumanRounding(false);

            ArrayList<DataPoint> dataPoint = new ArrayList<>();
            // Each minute becomes one point. x is the raw time value passed through a Date, so it
            // stays numerically equal to getTime(). y is the probability times 100 truncated to an
            // int, so 0.37 gives 37 and 0.999 gives 99.
            for (WeatherModelMinutelyData data : model.getMinutely().getMinutelyArr()) {
                dataPoint.add(new DataPoint(new Date(data.getTime()), (int)(data.getPrecipProbability() * 100)));
            }
            LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dataPoint.toArray(new DataPoint[dataPoint.size()]));

            // Old series are cleared first so that repeated update calls do not stack lines on the
            // same graph.
            graph.removeAllSeries();
            // The x bounds come from the first and last entries, so the array is expected in
            // ascending time order and must hold at least one entry for the index 0 read.
            graph.getViewport().setMinX(model.getMinutely().getMinutelyArr()[0].getTime());
            graph.getViewport().setMaxX(model.getMinutely().getMinutelyArr()[model.getMinutely().getMinutelyArr().length - 1].getTime());
            graph.addSeries(series);
            // Labels use a 12-hour clock with no AM/PM marker, so 14:05 prints as 2:05. They use
            // the fragment's timezone, which is a separate source from the model timezone used for
            // sunrise and sunset.
            final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
            timeFormat.setTimeZone(TimeZone.getTimeZone(frag.getTimezone()));

            // X values are times in seconds
            graph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
                @Override
                public String formatLabel(double value, boolean isValueX) {
                    if (isValueX) {
                        // The x value is in seconds and Date takes milliseconds, so 1,500,000,000
                        // becomes 1,500,000,000,000 ms before formatting.
                        return timeFormat.format(new Date((long) (value * 1000)));
                    } else {
                        // Y labels keep GraphView's default number text and append a percent sign,
                        // matching the 0 to 100 scale set above.
                        return super.formatLabel(value, isValueX) + "%";
                    }
                }
            });
        }

    }

    /**
     * Has each text view reapply its color using this view's context; the graph is not part of
     * this pass.
     */
    public void updateColor() {
        Context context = getContext();
        sunrise.updateColor(context);
        sunset.updateColor(context);
        precipitation.updateColor(context);
        uv.updateColor(context);
        wind.updateColor(context);
        humidity.updateColor(context);
        dew.updateColor(context);
        moon.updateColor(context);
        graph_title.updateColor(context);
    }
}
