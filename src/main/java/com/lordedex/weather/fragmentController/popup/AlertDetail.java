/*
 * Shows a dialog listing the weather alerts of one forecast over a tinted background image.
 * newInstance turns the model into a Gson JSON string and stores it with the background URI string
 * in the arguments bundle. onCreateView reads both back, inflates the layout, binds the views with
 * ButterKnife and fills them through setView. onCreateDialog removes the title bar and lets a
 * touch outside the dialog close it. onResume then sizes the window relative to the display.
 */
package com.lordedex.weather.fragmentController.popup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelAlert;
import com.lordedex.weather.lib.STTextView;

public class AlertDetail extends DialogFragment {
    /**
     * Handle returned by ButterKnife.bind in onCreateView; it is only valid after that call.
     */
    Unbinder unbinder;
    /**
     * Parsed from the "bg" argument in onCreateView and read by setView.
     */
    private Uri background;
    @BindView(R.id.background)
    SimpleDraweeView bg;
    @BindView(R.id.text)
    STTextView text;
    @BindView(R.id.ttitle)
    STTextView ttitle;
    /**
     * A fresh copy rebuilt from the "model" JSON argument each time onCreateView runs.
     */
    private WeatherModel model;

    public AlertDetail() {
    }

    /**
     * background must be non-null because toString is called on it. Keeping the model as a JSON
     * string in the arguments lets onCreateView rebuild it when the fragment is recreated.
     */
    public static AlertDetail newInstance(WeatherModel model, Uri background) {
        AlertDetail fragment = new AlertDetail();
        Bundle args = new Bundle();
        Gson gson = new Gson();

        args.putString("model", gson.toJson(model));
        args.putString("bg", background.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Gson gson = new Gson();
        // Both arguments are read before setView runs, because setView uses model and background.
        this.model = gson.fromJson(getArguments().getString("model"), WeatherModel.class);
        this.background = Uri.parse(getArguments().getString("bg"));

        View v = inflater.inflate(R.layout.popup_alert, container, false);
        // The bind must come before setView, because the @BindView fields stay null until it runs.
        unbinder = ButterKnife.bind(this, v);
        setView();

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Window.requestFeature has to be called before the dialog's content is set, so it is done
        // here and not in onResume.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Takes 85% of the display width and 60% of its height, with casts that truncate. For
        // example, a 1080x1920 display gives a 918x1152 window.
        window.setLayout((int) (width * 0.85), (int) (height * 0.6));
        window.setGravity(Gravity.CENTER);
    }

    private void setView() {
        this.ttitle.setText("Alert");
        this.bg.setImageURI(background);
        try {
            // Multiplies the image by white with alpha 140. Any exception from the drawee
            // hierarchy is logged to Crashlytics so that the alert text is still filled in.
            ColorFilter filter = new PorterDuffColorFilter(Color.argb(140, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
            this.bg.getHierarchy().setActualImageColorFilter(filter);
        } catch (Exception ex) {
            Crashlytics.getInstance();
            Crashlytics.log("Currently popup: " + ex.getMessage());
        }

        // A null array and an empty array show the same message. Otherwise each alert adds its
        // title, a newline, its description and a blank line, so the text always ends with two
        // newlines.
        WeatherModelAlert alerts[] = this.model.getAlert();
        if (alerts == null) {
            text.setText("No alerts found in your area.");
        } else if (alerts.length == 0) {
            text.setText("No alerts found in your area.");
        } else {
            String txt = "";
            for (WeatherModelAlert m : alerts) {
                txt += m.getTitle();
                txt += "\n";
                txt += m.getDescription();
                txt += "\n\n";
            }
            text.setText(txt);
        }
        // Lets long alert text scroll inside the fixed-size window.
        text.setMovementMethod(new ScrollingMovementMethod());
    }
}
