/*
 * Shows a full-screen list of string pairs from WidgetSettingHelper, one pair per row as title and
 * subtitle, and hands a tapped row back to that same helper. The list is fetched once in onCreate
 * and shared by the adapter and the click listener, so a clicked position indexes the row that was
 * drawn. Creation also records an analytics event tagged with TAG.
 */
package com.lordedex.weather.widget;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TwoLineListItem;

import com.lordedex.weather.R;
import com.lordedex.weather.helpers.Analytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetSetting extends ListActivity {

    /**
     * Serves both as the analytics event name and as the key of its single boolean property.
     */
    protected static final String TAG = "Widget";

    private ArrayList<Pair<String, String>> list;
    private WidgetSettingHelper widgetSettingHelper;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        widgetSettingHelper = new WidgetSettingHelper(context);

        list = widgetSettingHelper.getList();

        // Window features must be requested before setContentView, which is why these calls come
        // first; requesting them afterwards throws at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.widget_setting);

        // getView is overridden so each row fills both of its text lines from one Pair, which the
        // stock ArrayAdapter binding does not do.
        ArrayAdapter<Pair<String, String>> arrayAdapter = new ArrayAdapter<Pair<String, String>>(this,
                android.R.layout.simple_list_item_2, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TwoLineListItem row;
                // Reuses a recycled row when the list supplies one and otherwise inflates a fresh
                // simple_list_item_2. The cast relies on that layout's root being a
                // TwoLineListItem.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = (TwoLineListItem) inflater.inflate(
                            android.R.layout.simple_list_item_2, null);
                } else {
                    row = (TwoLineListItem) convertView;
                }

                Pair<String, String> data = list.get(position);

                row.getText1().setText(data.first);
                row.getText2().setText(data.second);

                return row;
            }
        };
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // Passes the whole list along with the index so the helper can resolve what the
                // tapped entry means.
                widgetSettingHelper.selectedDispatcher(list, position);
            }
        });
        setListAdapter(arrayAdapter);

        // A JSONException while building the properties is caught and dropped, so the event is not
        // sent but onCreate still completes.
        try {
            JSONObject props = new JSONObject();
            props.put(TAG, true);
            Analytics.getInstance().event(TAG, "Widget intent", props);
        } catch (JSONException e) {
        }
    }


}
