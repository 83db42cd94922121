/*
 * Renders search results as two-line rows. The superclass creates or reuses each row view and
 * fills text1; getView then overwrites text1 with a short name and puts the full address in text2.
 */
package com.lordedex.weather.drawer.edit.add;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each result in a two-line row: the place's name, then its full address.
 */
public class AddArrayAdapter extends ArrayAdapter<AddModel> {
    public AddArrayAdapter(Context context, int resource, ArrayList<AddModel> items) {
        super(context, resource, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String address = getItem(position).getLineOne();
        // The name is the text before the first comma: "Paris, France" shows "Paris" above "Paris,
        // France". With no comma, or a comma at index 0, both lines show the whole address.
        int comma = address.indexOf(',');
        ((TextView) row.findViewById(android.R.id.text1)).setText(comma > 0 ? address.substring(0, comma) : address);
        ((TextView) row.findViewById(android.R.id.text2)).setText(address);
        return row;
    }
}
