/*
 * Shows a popup dialog with the current weather: a summary, temperature, apparent temperature,
 * wind, optional precipitation, and today's sunrise and sunset over a dimmed background image.
 * newInstance stores the model as JSON and the background as a string in the fragment's arguments.
 * onCreateView reads them back, inflates and binds the layout, then fills it in setView.
 * onCreateDialog removes the title bar, and onResume sizes the window relative to the screen.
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
import com.lordedex.weather.client.weather.models.WeatherModelCurrently;

public class CurrentlyDetail extends DialogFragment {

    private WeatherModel model;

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

    public CurrentlyDetail() {}

    /**
     * The model travels as a Gson JSON string and the URI as text, so both survive in the argument
     * Bundle when the fragment is recreated. background must be non-null, because toString is
     * called on it.
     */
    public static CurrentlyDetail newInstance(WeatherModel model, Uri background) {
        CurrentlyDetail frag = new CurrentlyDetail();
        Bundle args = new Bundle();
        args.putString("model", new Gson().toJson(model));
        args.putString("bg", background.toString());

        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Gson gson = new Gson();
        // The model and background are rebuilt from the arguments each time the view is created,
        // not held over from newInstance.
        model = gson.fromJson(getArguments().getString("model"), WeatherModel.class);
        background = Uri.parse(getArguments().getString("bg"));

        View view = inflater.inflate(R.layout.popup_currently, container, false);
        // Binding must happen before setView, which writes to every bound view.
        unbinder = ButterKnife.bind(this, view);

        setView();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // The title feature is requested on the freshly created dialog, before the fragment
        // attaches its content view, which is when requestFeature is still allowed.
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
        // The dialog takes 85% of the screen width and 60% of its height. For example, a 1080 by
        // 1920 display gives (int) 918 by (int) 1152 px. This runs in onResume, after
        // super.onResume, when the dialog window exists.
        window.setLayout((int) (width * .85), (int) (height * .60));
        window.setGravity(Gravity.CENTER);
    }

    private void setView() {
        Activity activity = getActivity();
        WeatherModelCurrently cur = model.getCurrent();

        // With no precipitation type, both precip views are hidden and the container's weight sum
        // drops from 11 to 9, so the remaining children share the space.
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

        ttitle.setText("Today");
        bg.setImageURI(this.background);

        try {
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    Color.argb(140, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            bg.getHierarchy().setActualImageColorFilter(filter);
        }catch (Exception e) {
            Crashlytics.getInstance();
            Crashlytics.log("Currently popup: " + e.getMessage());
        }

        // Daily entry 0 supplies today's sunrise and sunset, formatted in the model's timezone by
        // WeatherHelper.date.
        sunrise.setText("Sunrise: " + WeatherHelper.date(
                this.model.getTimezone(),
                this.model.getDaily().getDailyArr()[0].getSunrise()));

        sunset.setText("Sunset: " + WeatherHelper.date(
                this.model.getTimezone(),
                this.model.getDaily().getDailyArr()[0].getSunset()));

        description.setText(cur.getSummary());
        temp.setText(cur.getTempPrettify(activity));
        temp_feel.setText(cur.getTempApparentPrettify(activity));
        wind.setText(cur.getWindPrettify(activity));
    }
}
