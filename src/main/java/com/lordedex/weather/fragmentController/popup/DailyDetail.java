/*
 * Shows a popup dialog for one day of the forecast. The title is the day's weekday and date in the
 * forecast's timezone, and the body shows sunrise, sunset, summary, temperatures, wind and
 * optional precipitation over a dimmed background. It reuses the current-weather popup layout and
 * the same steps: arguments are packed as JSON and strings in newInstance, unpacked and bound in
 * onCreateView, and filled in setView. The window is sized in onResume. The index is zero-based
 * from tomorrow, because setView reads daily entry index + 1.
 */
package com.lordedex.weather.fragmentController.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DailyDetail extends DialogFragment {

    private WeatherModel model;
    private int index;

    Unbinder unbinder;

    @BindView(R.id.ttitle)      TextView ttitle;
    @BindView(R.id.background)  SimpleDraweeView bg;
    @BindView(R.id.description) TextView description;

    @BindView(R.id.sunrise)     TextView sunrise;
    @BindView(R.id.sunset)      TextView sunset;

    @BindView(R.id.temp)        TextView temp;
    @BindView(R.id.temp_feel)   TextView temp_feel;
    @BindView(R.id.wind)        TextView wind;
    @BindView(R.id.container)   LinearLayout container;
    @BindView(R.id.precipType)  TextView precipType;
    @BindView(R.id.precipVal)   TextView precipVal;

    private Uri background;

    public DailyDetail() {}

    /**
     * index counts from the day after today, and background must be non-null because toString is
     * called on it.
     */
    public static DailyDetail newInstance(WeatherModel model, int index, Uri background) {
        DailyDetail frag = new DailyDetail();
        Bundle args = new Bundle();
        args.putString("model", new Gson().toJson(model));
        args.putInt("index", index);
        args.putString("bg", background.toString());

        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Gson gson = new Gson();
        model = gson.fromJson(getArguments().getString("model"), WeatherModel.class);
        index = getArguments().getInt("index");
        background = Uri.parse(getArguments().getString("bg"));

        // The same popup_currently layout as the current-weather popup is inflated, so the bound
        // ids here must match that layout.
        View view = inflater.inflate(R.layout.popup_currently, container, false);
        unbinder = ButterKnife.bind(this, view);

        setView();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        final Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Same sizing as the other popups, for example 1080 by 1920 gives 918 by 1152 px.
        window.setLayout((int) (width * .85), (int) (height * .60));
        window.setGravity(Gravity.CENTER);
    }

    private void setView() {
        Activity activity = getActivity();
        // Entry 0 is today, so index 0 shows dailyArr[1]; the array must hold at least index + 2
        // entries.
        WeatherModelDailyData cur = this.model.getDaily().getDailyArr()[this.index+1];

        // Hiding the two precip views lowers the weight sum from 11 to 9 so the remaining children
        // fill the container.
        if (cur.getPrecipType() == null) {
            container.setWeightSum((float) 9.0);
            precipType.setVisibility(View.GONE);
            precipVal.setVisibility(View.GONE);
        }else {
            container.setWeightSum((float) 11.0);
            precipType.setVisibility(View.VISIBLE);
            precipVal.setVisibility(View.VISIBLE);
            precipType.setText(cur.getPrecipTypePrettify());
            precipVal.setText(cur.getPrecipProbabilityPrettify());
        }

        // This placeholder is replaced by the formatted date a few lines below.
        ttitle.setText("Today");

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM d");
        // If the timezone id is not recognized, Java's TimeZone falls back to GMT, so the weekday
        // can shift rather than fail.
        sdf.setTimeZone(TimeZone.getTimeZone(model.getTimezone()));

        // Forecast times are in seconds
        long timeIn = cur.getTime();
        // The multiplier is long, so the product does not overflow int; for example, 86400 s
        // becomes 86,400,000 ms.
        Date date = new Date(1000L * timeIn);

        this.ttitle.setText(sdf.format(date));

        bg.setImageURI(this.background);

        try {
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    Color.argb(140, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            bg.getHierarchy().setActualImageColorFilter(filter);
        }catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.log("Currently popup: " + e.getMessage());
        }

        // Sunrise and sunset come from the selected day, not from entry 0.
        sunrise.setText("Sunrise: " + WeatherHelper.date(this.model.getTimezone(), cur.getSunrise()));
        sunset.setText("Sunset: " + WeatherHelper.date(this.model.getTimezone(), cur.getSunset()));

        description.setText(cur.getSummary());
        temp.setText(cur.getTempPrettify(activity));
        temp_feel.setText(cur.getTempApparentPrettify(activity));
        wind.setText(cur.getWindPrettify(activity));
    }
}
