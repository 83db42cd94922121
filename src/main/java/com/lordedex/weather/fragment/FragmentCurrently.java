/*
 * Builds the current-conditions panel: a weather-font icon and a description on the top row, a
 * large auto-sized temperature in the lower-left two thirds, and the apparent temperature, high
 * and low to its right. The constructor sets no layout params on the children, so their sizes and
 * positions come only from setFragmentLayout. update copies values from a WeatherModel into the
 * views and takes the high and low from the first daily entry. updateColor re-applies colour to
 * all six views.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lordedex.weather.Constants;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelCurrently;
import com.lordedex.weather.client.weather.models.WeatherModelDaily;
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;
import com.lordedex.weather.helpers.Util;
import com.lordedex.weather.lib.AutoResizeTextView;
import com.lordedex.weather.lib.STDynamicTextView;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.ViewId;

public class FragmentCurrently {
    private Context context;
    private RelativeLayout RL;

    /**
     * Package-private views, sized and placed by setFragmentLayout and filled by update.
     */
    STTextView view_icon;
    STTextView view_description;
    AutoResizeTextView view_temp;
    STTextView view_temp_feel;
    STTextView view_temp_h;
    STTextView view_temp_l;

    public FragmentCurrently(Context context) {
        this.context = context;

        RL = new RelativeLayout(context);

        view_icon = new STTextView(context);
        view_icon.setId(ViewId.generateViewId());
        view_icon.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        view_icon.setGravity(Gravity.CENTER);

        // The icon view shows the string from WeatherHelper.icon rendered in this font, which is
        // loaded from the app's assets.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), Constants.weatherFontPath);
        view_icon.setTypeface(tf);
        RL.addView(view_icon);

        view_description = new STTextView(context);
        view_description.setId(ViewId.generateViewId());
        view_description.setGravity(Gravity.CENTER_VERTICAL);
        RL.addView(view_description);

        view_temp = new AutoResizeTextView(context);
        view_temp.setId(ViewId.generateViewId());
        view_temp.setSingleLine(true);
        view_temp.setGravity(Gravity.CENTER);
        RL.addView(view_temp);

        view_temp_feel = new STTextView(context);
        view_temp_feel.setId(ViewId.generateViewId());
        view_temp_feel.setGravity(Gravity.CENTER_VERTICAL);
        RL.addView(view_temp_feel);

        view_temp_h = new STTextView(context);
        view_temp_h.setId(ViewId.generateViewId());
        RL.addView(view_temp_h);

        view_temp_l = new STTextView(context);
        view_temp_l.setId(ViewId.generateViewId());
        // The low temperature gets a fixed light blue at construction.
        view_temp_l.setTextColor(Color.rgb(129, 180, 232));
        RL.addView(view_temp_l);
    }

    public void setFragmentLayout(STSize windowSize, boolean requireInvalidate) {
        int width = windowSize.getWidth();
        int height = windowSize.getHeight();

        // The panel is a quarter of the window height, split into three rows of height/3; for
        // example, a 1920 by 1080 window gives a 480 pixel panel with 160 pixel rows.
        height = height/4;

        // On the top row the icon takes 1/5 of the width and the description the other 4/5, so a
        // width of 1080 splits into 216 and 864.
        RelativeLayout.LayoutParams param_icon = new RelativeLayout.LayoutParams(width/5, height/3);
        view_icon.setLayoutParams(param_icon);

        RelativeLayout.LayoutParams param_description = new RelativeLayout.LayoutParams(width*4/5, height/3);
        param_description.addRule(RelativeLayout.RIGHT_OF, view_icon.getId());
        view_description.setLayoutParams(param_description);

        // The temperature spans the bottom two rows in the left third (360 by 320 for 1080 by
        // 1920) and stays at the left because no horizontal rule is added.
        RelativeLayout.LayoutParams param_temp = new RelativeLayout.LayoutParams(width/3, height*2/3);
        param_temp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view_temp.setLayoutParams(param_temp);

        // This view sits in the middle row, pushed down by the description and placed right of the
        // temperature; 7/15 of 1080 is 504, which with the 360 temperature fills 864 of the width.
        RelativeLayout.LayoutParams param_temp_feel = new RelativeLayout.LayoutParams(width*7/15, height/3);
        param_temp_feel.addRule(RelativeLayout.BELOW, view_description.getId());
        param_temp_feel.addRule(RelativeLayout.RIGHT_OF, view_temp.getId());
        view_temp_feel.setLayoutParams(param_temp_feel);

        RelativeLayout.LayoutParams param_temp_h = new RelativeLayout.LayoutParams(width/6, height/3);
        param_temp_h.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param_temp_h.addRule(RelativeLayout.RIGHT_OF, view_temp.getId());
        view_temp_h.setLayoutParams(param_temp_h);

        // The low sits right of the high and both are width/6 (180 for 1080), so the bottom row
        // uses 360 + 180 + 180 = 720.
        RelativeLayout.LayoutParams param_temp_l = new RelativeLayout.LayoutParams(width/6, height/3);
        param_temp_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param_temp_l.addRule(RelativeLayout.RIGHT_OF, view_temp_h.getId());
        view_temp_l.setLayoutParams(param_temp_l);


        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        if (requireInvalidate) {
            RL.requestLayout();
        }
    }

    public RelativeLayout getFragmentLayout() {
        return RL;
    }

    public void update(WeatherModel weatherModel) {
        WeatherModelCurrently currently = weatherModel.getCurrent();

        update_icon(currently.getIcon());
        update_summary(currently.getSummary());
        update_temp_feel(currently.getTemperatureApparent());

        WeatherModelDaily daily = weatherModel.getDaily();
        WeatherModelDailyData[] dailyDatas = daily.getDailyArr();

        update_temp(currently.getTemperature());
        // Index 0 of the daily array supplies the high and low, so the array needs at least one
        // entry or this throws ArrayIndexOutOfBoundsException.
        update_temp_h(dailyDatas[0].getTemperatureMax());
        update_temp_l(dailyDatas[0].getTemperatureMin());
    }

    public void updateColor() {
        view_icon.setColor(context);
        // The weather font is applied again after setColor, so the icon ends with this typeface
        // whatever setColor set.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), Constants.weatherFontPath);
        view_icon.setTypeface(tf);
        view_description.setColor(context);
        view_temp_feel.setColor(context);
        view_temp.setColor(context);
        view_temp_h.setColor(context);
        view_temp_l.setColor(context);
    }

    private void update_icon(String icon) {
        view_icon.setText(WeatherHelper.icon(icon));
    }

    private void update_summary(String summary) {
        view_description.setText(summary);
    }

    private void update_temp_feel(double temp) {
        String output = "Feels " + WeatherHelper.tempString(temp);
        view_temp_feel.setText(output);
    }

    private void update_temp(double temp) {
        String output = WeatherHelper.tempString(temp);
        // The text is adjusted before it is measured, so fontSizeMax sizes the exact string that
        // is displayed.
        output = Util.fixAutoResizeTextView(output);

        // The largest font size for this string in view_temp; it is applied below in raw pixels
        // (COMPLEX_UNIT_PX), so no density scaling is added.
        float size = STDynamicTextView.fontSizeMax(view_temp, output);

        view_temp.setText(output);
        view_temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void update_temp_h(double temp) {
        // An up arrow (U+2191) marks the high; update_temp_l uses a down arrow (U+2193) for the
        // low.
        String output = "\u2191 " +  WeatherHelper.tempString(temp);
        view_temp_h.setText(output);
    }

    private void update_temp_l(double temp) {
        String output = "\u2193 " + WeatherHelper.tempString(temp);
        view_temp_l.setText(output);
    }
}
