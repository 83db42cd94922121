/*
 * Builds a vertical list of ROWS forecast rows, each a horizontal LinearLayout with day name,
 * weather-font icon, high and low, and each followed in view_layout by its own ExpandDaily holder
 * that is collapsed at creation. The four per-column lists and layout_arr are filled in row order,
 * so index i in every list belongs to row i. setFragmentLayout sizes rows and columns from the
 * window, update fills row i from daily entry i+1 in the forecast's time zone, and updateColor
 * re-applies colours row by row. The holders are exposed in fragDailyExpandHolders in the same row
 * order.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedex.weather.Constants;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelDaily;
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;
import com.lordedex.weather.fragmentController.expands.ExpandDaily;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.ViewId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/*
    Three components
    1. Day
    2. Icon
    3. Temp_H, Temp_L
 */
public class FragmentDaily  {
    private Context context;
    private RelativeLayout RL;
    private LinearLayout view_layout;
    private ArrayList<STTextView> day_arr;
    private ArrayList<STTextView> icon_arr;
    private ArrayList<STTextView> temp_h_arr;
    private ArrayList<STTextView> temp_l_arr;
    private ArrayList<LinearLayout> layout_arr;
    private SimpleDateFormat sdf;
    /**
     * Each list is filled to ROWS entries in the constructor, and update and updateColor index 0
     * to ROWS-1, so ROWS must hold the same value when they run as it held at construction.
     */
    public static int ROWS = 5;

    public ArrayList<ExpandDaily> fragDailyExpandHolders;

    public FragmentDaily(Context context) {
        this.context = context;
        RL = new RelativeLayout(context);

        layout_arr = new ArrayList<>();
        day_arr = new ArrayList<>();
        icon_arr = new ArrayList<>();
        temp_h_arr = new ArrayList<>();
        temp_l_arr = new ArrayList<>();
        fragDailyExpandHolders = new ArrayList<>();

        // The EEEE pattern gives the full weekday name in the default locale; the time zone is set
        // in update before any cell is formatted.
        sdf = new SimpleDateFormat("EEEE");

        view_layout = new LinearLayout(context);
        // Rows and holders copy their drawable state from view_layout, so a state change on the
        // parent, such as pressed, shows on every row.
        view_layout.setDuplicateParentStateEnabled(true);
        view_layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view_layout.setOrientation(LinearLayout.VERTICAL);
        for (int i=0; i<ROWS; i++) {
            LinearLayout subViewLayout = new LinearLayout(context);
            // The row index is stored as the row view's tag.
            subViewLayout.setTag(i);
            subViewLayout.setDuplicateParentStateEnabled(true);
            subViewLayout.setId(ViewId.generateViewId());

            STTextView subViewDay = new STTextView(context);
            subViewDay.setId(ViewId.generateViewId());
            subViewDay.setGravity(Gravity.CENTER);
            subViewLayout.addView(subViewDay);
            day_arr.add(subViewDay);


            STTextView subViewIcon = new STTextView(context);
            subViewIcon.setId(ViewId.generateViewId());
            subViewIcon.setGravity(Gravity.CENTER);
            // Each row creates its own typeface instance from the same asset.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), Constants.weatherFontPath);
            subViewIcon.setTypeface(tf);
            subViewLayout.addView(subViewIcon);
            icon_arr.add(subViewIcon);

            STTextView subViewTempH = new STTextView(context);
            subViewTempH.setId(ViewId.generateViewId());
            subViewTempH.setGravity(Gravity.CENTER);
            subViewLayout.addView(subViewTempH);
            temp_h_arr.add(subViewTempH);

            STTextView subViewTempL = new STTextView(context);
            subViewTempL.setId(ViewId.generateViewId());
            subViewTempL.setGravity(Gravity.CENTER);
            subViewLayout.addView(subViewTempL);
            temp_l_arr.add(subViewTempL);

            view_layout.addView(subViewLayout);

            // The holder is added directly after its row, so view_layout alternates row, holder,
            // row, holder; collapse is called once the holder is attached.
            ExpandDaily fragDailyExpandHolder = new ExpandDaily(context);
            view_layout.addView(fragDailyExpandHolder);
            fragDailyExpandHolder.collapse();
            fragDailyExpandHolders.add(fragDailyExpandHolder);


            layout_arr.add(subViewLayout);
        }

        RL.addView(view_layout);
    }

    public void setFragmentLayout(STSize windowSize, boolean requireInvalidate) {
        int width = windowSize.getWidth();
        int height = windowSize.getHeight();

        // The panel height is 31/64 of the window and each row is a fifth of that; for example,
        // 1920 gives 930, with rows of 186.
        height = 31*height/64;

        LinearLayout.LayoutParams param_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/5);

        // The columns take 1/3, 1/3, 1/6 and 1/6 of the width, for example 360, 360, 180 and 180
        // for 1080, which fills the row.
        LinearLayout.LayoutParams param_day = new LinearLayout.LayoutParams(width/3, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams param_icon = new LinearLayout.LayoutParams(width/3, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams param_temp_h = new LinearLayout.LayoutParams(width/6, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams param_temp_l = new LinearLayout.LayoutParams(width/6, LinearLayout.LayoutParams.MATCH_PARENT);

        // One LayoutParams instance is shared by every row, as is one per column below, so
        // changing an instance later changes every view that uses it.
        for (LinearLayout layout: layout_arr) {
            layout.setLayoutParams(param_layout);
        }

        for (STTextView textView: day_arr) {
            textView.setLayoutParams(param_day);
        }
        for (STTextView textView: icon_arr) {
            textView.setLayoutParams(param_icon);
        }
        for (STTextView textView: temp_h_arr) {
            textView.setLayoutParams(param_temp_h);
        }
        for (STTextView textView: temp_l_arr) {
            textView.setLayoutParams(param_temp_l);
        }

        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        if (requireInvalidate) {
            RL.requestLayout();
        }
    }

    public RelativeLayout getFragmentLayout() {
        return RL;
    }

    // [0] is today, [1].. to [5] for cells
    // [1] -> [0]
    public void update(WeatherModel weatherModel) {
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad zone produces GMT
        // weekday names rather than an error.
        TimeZone tz = TimeZone.getTimeZone(weatherModel.getTimezone());
        sdf.setTimeZone(tz);

        WeatherModelDaily dailyModel = weatherModel.getDaily();
        WeatherModelDailyData[] dailyDataModel = dailyModel.getDailyArr();

        int index = 0;
        while (index<ROWS) {
            // Reads entries 1 to ROWS, so the daily array needs at least ROWS+1 (six) entries or
            // this throws ArrayIndexOutOfBoundsException.
            update_cell(index, dailyDataModel[index+1]);
            index++;
        }
    }

    public void updateColor() {
        int index = 0;
        while (index < ROWS) {
            day_arr.get(index).setColor(context);
            // The icon takes only the colour and keeps its style, unlike the other columns.
            icon_arr.get(index).updateColor(context);
            temp_h_arr.get(index).setColor(context);
            temp_l_arr.get(index).setColor(context);
            index++;
        }
    }

    private void update_cell(int index, WeatherModelDailyData dailyData) {
        STTextView v_day = day_arr.get(index);
        STTextView v_icon = icon_arr.get(index);
        STTextView v_temp_h = temp_h_arr.get(index);
        STTextView v_temp_l = temp_l_arr.get(index);

        long timeIn = dailyData.getTime();
        // The entry time is in seconds and Date takes milliseconds, so the value is scaled by 1000
        // as a long; for example, 1,500,000,000 becomes 1,500,000,000,000.
        Date date = new Date(1000L*timeIn);
        v_day.setText(sdf.format(date));
        v_icon.setText(WeatherHelper.icon(dailyData.getIcon()));
        v_temp_h.setText(WeatherHelper.tempString(dailyData.getTemperatureMax()));
        v_temp_l.setText(WeatherHelper.tempString(dailyData.getTemperatureMin()));
    }
}
