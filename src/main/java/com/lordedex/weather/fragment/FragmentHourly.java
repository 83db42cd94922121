/*
 * Builds and fills a horizontally scrolling strip of ROWS hourly forecast cells. Each cell is a
 * vertical stack of an hour label, a weather-font icon with a small corner indicator, and a
 * temperature. The constructor creates every view once and keeps them in parallel per-row lists.
 * setFragmentLayout sizes those views from a screen size, and update, updateColor and the
 * indicator methods reach them by row index. The root from getFragmentLayout is the view a caller
 * places on screen. update needs a model whose hourly array holds at least ROWS entries, because
 * it reads them by row number.
 */
package com.lordedex.weather.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordedex.weather.Constants;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelHourly;
import com.lordedex.weather.client.weather.models.WeatherModelHourlyData;
import com.lordedex.weather.lib.STSize;
import com.lordedex.weather.lib.STTextView;
import com.lordedex.weather.lib.ViewId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class FragmentHourly {
    private RelativeLayout RL;
    public HorizontalScrollView view_scroll;
    private LinearLayout view_scroll_layout;

    /**
     * Parallel lists: entry i of each belongs to row i, so after the constructor each holds
     * exactly ROWS entries, and every other method reads them by index.
     */
    private ArrayList<LinearLayout> layout_arr;
    private ArrayList<STTextView> time_arr;
    private ArrayList<STTextView> icon_arr;
    private ArrayList<STTextView> indicator_arr;
    private ArrayList<STTextView> temp_arr;

    /**
     * Shared "ha" formatter, which gives the hour 1-12 plus the AM/PM marker, for example "3PM".
     * update sets its time zone before any cell is formatted.
     */
    private SimpleDateFormat sdf;

    private Context context;

    /**
     * Sets both how many cells the constructor builds and the bound of every per-row loop. It is
     * read again in each loop, so it must hold the same value it had when the lists were built.
     */
    public static int ROWS = 12;

    public FragmentHourly(Context context) {
        this.context = context;
        RL = new RelativeLayout(context);

        sdf = new SimpleDateFormat("ha");

        layout_arr = new ArrayList<>();
        time_arr = new ArrayList<>();
        icon_arr = new ArrayList<>();
        indicator_arr = new ArrayList<>();
        temp_arr = new ArrayList<>();

        view_scroll = new HorizontalScrollView(context);
        view_scroll.setId(ViewId.generateViewId());
        // The strip and its children show the pressed or other drawable state of their parent
        // rather than their own.
        view_scroll.setDuplicateParentStateEnabled(true);
        view_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view_scroll.setVerticalScrollBarEnabled(false);
        view_scroll.setHorizontalScrollBarEnabled(false);
        view_scroll_layout = new LinearLayout(context);
        view_scroll_layout.setId(ViewId.generateViewId());
        view_scroll_layout.setDuplicateParentStateEnabled(true);
        view_scroll_layout.setOrientation(LinearLayout.HORIZONTAL);

        for(int i=0;i<ROWS;i++) {
            LinearLayout subViewLayout = new LinearLayout(context);
            // The tag carries the row index, so code that holds only the cell view can recover its
            // position in the lists.
            subViewLayout.setTag(i); // set row id
            subViewLayout.setDuplicateParentStateEnabled(true);
            subViewLayout.setId(ViewId.generateViewId());
            subViewLayout.setOrientation(LinearLayout.VERTICAL);

            STTextView subViewTime = new STTextView(context);
            subViewTime.setId(ViewId.generateViewId());
            subViewTime.setGravity(Gravity.CENTER);
            subViewLayout.addView(subViewTime);
            time_arr.add(subViewTime);

            RelativeLayout subViewIconLayout = new RelativeLayout(context);

            STTextView subViewIcon = new STTextView(context);
            subViewIcon.setId(ViewId.generateViewId());
            subViewIcon.setGravity(Gravity.CENTER);
            // Icon text is drawn in the font loaded from Constants.weatherFontPath, so the string
            // WeatherHelper.icon returns is rendered in that typeface.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), Constants.weatherFontPath);
            subViewIcon.setTypeface(tf);
            subViewIconLayout.addView(subViewIcon);
            icon_arr.add(subViewIcon);

            STTextView subViewIndicator = new STTextView(context);
            subViewIndicator.setId(ViewId.generateViewId());
            subViewIndicator.setText("\u25cf");
            RelativeLayout.LayoutParams subViewIndicatorParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the top-right corner of the icon cell, drawn over the icon, which fills
            // the cell.
            subViewIndicatorParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            subViewIndicatorParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            subViewIndicator.setLayoutParams(subViewIndicatorParam);
            // Starts hidden. INVISIBLE rather than GONE keeps its measured size, and showIndicator
            // and hideAllIndicator only switch its visibility.
            subViewIndicator.setVisibility(View.INVISIBLE);
            subViewIconLayout.addView(subViewIndicator);
            indicator_arr.add(subViewIndicator);

            subViewLayout.addView(subViewIconLayout);

            STTextView subViewTemp = new STTextView(context);
            subViewTemp.setId(ViewId.generateViewId());
            subViewTemp.setGravity(Gravity.CENTER);
            subViewLayout.addView(subViewTemp);
            temp_arr.add(subViewTemp);

            view_scroll_layout.addView(subViewLayout);
            layout_arr.add(subViewLayout);
        }

        view_scroll.addView(view_scroll_layout);
        RL.addView(view_scroll);
    }

    public void setFragmentLayout(STSize size, boolean relayout){
        int width  = size.getWidth();
        int height = size.getHeight();

        // The strip is 15/64 of the height, and each cell is one sixth of the width, so six cells
        // fit across and the rest scroll. Multiplying before dividing keeps integer precision;
        // dividing 15/64 first would give 0. For 720x1280: the strip is 1280*15/64 = 300 tall and
        // each cell 120 wide. The time and temperature rows are 75 each, and the icon is 150.
        height = height * 15 / 64;
        // The scroll view sits in RL, so it takes RelativeLayout params. Its child sits in a
        // HorizontalScrollView, a FrameLayout subclass, so it takes FrameLayout params.
        view_scroll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
        view_scroll_layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height));

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width / 6, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 4);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 2);
        LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 4);

        // One params object is applied to every row's view of the same kind. The indicators keep
        // the WRAP_CONTENT params set in the constructor.
        for(LinearLayout layout: layout_arr)
            layout.setLayoutParams(layoutParam);
        for(STTextView view: time_arr)
            view.setLayoutParams(timeParam);
        for(STTextView view: icon_arr)
            view.setLayoutParams(iconParam);
        for(STTextView view: temp_arr)
            view.setLayoutParams(tempParam);

        RL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        // With relayout set, a layout pass is forced so views already measured pick up the new
        // sizes. Otherwise the params take effect at the next pass.
        if(relayout)
            RL.requestLayout();
    }

    public RelativeLayout getFragmentLayout(){
        return RL;
    }

    public void update(WeatherModel model){
        // The zone ID comes from the model, and TimeZone.getTimeZone falls back to GMT for an ID
        // it does not recognise. The zone is set before the loop so the hours show in the
        // forecast's zone rather than the device's.
        TimeZone tz = TimeZone.getTimeZone(model.getTimezone());
        sdf.setTimeZone(tz);

        WeatherModelHourly hourlyModel = model.getHourly();
        WeatherModelHourlyData[] hourlyDataModel = hourlyModel.getHourlyArr();

        // Only entries 0..ROWS-1 are read, and extra entries are ignored. An array shorter than
        // ROWS throws ArrayIndexOutOfBoundsException partway through, leaving the earlier cells
        // already updated.
        for(int i = 0; i < ROWS; i ++) {
            update_cell(i, hourlyDataModel[i]);
        }
    }

    public void updateColor(){
        // Restyles every row's text views from the context, including indicators that are
        // currently hidden.
        for(int i = 0; i < ROWS; i ++) {
            time_arr.get(i).setColor(context);

            STTextView v_icon = icon_arr.get(i);
            v_icon.updateColor(context);

            temp_arr.get(i).setColor(context);
            indicator_arr.get(i).setColor(context);
        }
    }

    private void update_cell(int index, WeatherModelHourlyData dataModel){
        STTextView v_time = time_arr.get(index);
        STTextView v_icon = icon_arr.get(index);
        STTextView v_temp = temp_arr.get(index);

        long timeIn = dataModel.getTime();
        // The time is in seconds since the epoch, while Date takes milliseconds, so 3600 becomes
        // 3600000.
        Date date = new Date(timeIn * 1000L);
        v_time.setText(sdf.format(date));

        v_icon.setText(WeatherHelper.icon(dataModel.getIcon()));

        v_temp.setText(WeatherHelper.tempString(dataModel.getTemperature()));
    }

    /**
     * index must be 0..ROWS-1, or get throws IndexOutOfBoundsException. Several indicators can be
     * visible at once until hideAllIndicator hides them all.
     */
    public void showIndicator(int index){
        indicator_arr.get(index).setVisibility(View.VISIBLE);
    }

    public void hideAllIndicator(){
        for(int i = 0; i < ROWS; i ++) {
            indicator_arr.get(i).setVisibility(View.INVISIBLE);
        }
    }
}
