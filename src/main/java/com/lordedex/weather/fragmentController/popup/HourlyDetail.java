/*
 * Shows a popup dialog for one hour of the forecast, titled with the hour such as "3PM" in the
 * forecast's timezone. The body shows summary, temperature, apparent temperature, wind and
 * optional precipitation over a dimmed background, with no sunrise or sunset. Data flows as in the
 * other popups: newInstance packs the model as JSON, with the index and background URI, into the
 * arguments. onCreateView unpacks them, inflates popup_hourly and binds views, then setView fills
 * them. onResume sizes the window to 85% by 60% of the screen.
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
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelHourlyData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HourlyDetail extends DialogFragment {

    private WeatherModel model;
    private int index;

    Unbinder unbinder;

    @BindView(R.id.ttitle)
    TextView ttitle;
    @BindView(R.id.background)
    SimpleDraweeView bg;
    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.temp)
    TextView temp;
    @BindView(R.id.temp_feel)
    TextView temp_feel;
    @BindView(R.id.wind)
    TextView wind;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.precipType)
    TextView precipType;
    @BindView(R.id.precipVal)
    TextView precipVal;

    private Uri background;

    public HourlyDetail() {
    }

    /**
     * index selects hourlyArr directly, with no offset, and background must be non-null because
     * toString is called on it.
     */
    public static HourlyDetail newInstance(WeatherModel model, int index, Uri background) {
        HourlyDetail frag = new HourlyDetail();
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

        // This popup uses its own popup_hourly layout, which has no sunrise or sunset views, so
        // none are bound here.
        View view = inflater.inflate(R.layout.popup_hourly, container, false);
        unbinder = ButterKnife.bind(this, view);

        setView();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // Must run before the dialog's content is set, which DialogFragment does after
        // onCreateDialog returns.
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
        // For example, a 720 by 1280 display gives a 612 by 768 px dialog, centered.
        window.setLayout((int) (width * .85), (int) (height * .60));
        window.setGravity(Gravity.CENTER);
    }

    private void setView() {
        Activity activity = getActivity();
        // index must be within hourlyArr, or the array access throws.
        WeatherModelHourlyData cur = this.model.getHourly().getHourlyArr()[this.index];

        // This layout's weight sums are 8 and 10, one lower than the daily and current popups,
        // with 2 removed when the precip views are hidden.
        if (cur.getPrecipType() == null) {
            container.setWeightSum((float) 8.0);
            precipType.setVisibility(View.GONE);
            precipVal.setVisibility(View.GONE);
        }else {
            container.setWeightSum((float) 10.0);
            precipType.setVisibility(View.VISIBLE);
            precipVal.setVisibility(View.VISIBLE);
            precipType.setText(cur.getPrecipTypePrettify());
            precipVal.setText(cur.getPrecipProbabilityPrettify());
        }

        // The "ha" pattern prints the hour and AM/PM marker, for example "3PM". Without the
        // timezone set below, the hour would follow the device's zone, not the forecast's.
        SimpleDateFormat sdf = new SimpleDateFormat("ha");
        sdf.setTimeZone(TimeZone.getTimeZone(model.getTimezone()));

        // Forecast times are in seconds
        long timeIn = cur.getTime();
        // The seconds value is scaled with a long multiplier; for example, 3600 s becomes
        // 3,600,000 ms, with no int overflow.
        Date date = new Date(1000L * timeIn);

        this.ttitle.setText(sdf.format(date));

        bg.setImageURI(this.background);

        try {
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    Color.argb(140, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            // The dimming filter scales the image by about 140/255. A failure here is only logged,
            // and the popup still opens.
            bg.getHierarchy().setActualImageColorFilter(filter);
        }catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.log("Currently popup: " + e.getMessage());
        }

        description.setText(cur.getSummary());
        temp.setText(cur.getTempPrettify(activity));
        temp_feel.setText(cur.getTempApparentPrettify(activity));
        wind.setText(cur.getWindPrettify(activity));
    }
}
