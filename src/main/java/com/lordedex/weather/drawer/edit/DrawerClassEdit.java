package com.lordedex.weather.drawer.edit;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * Edit Locations: the saved places, each with a button to remove it, and a row to add one.
 */
public class DrawerClassEdit extends ListActivity {
    private DrawerClassEditAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Edit Locations");
        adapter = new DrawerClassEditAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a place added in ActivityAdd shows up when this screen is back
        adapter.reloadData();
        adapter.notifyDataSetChanged();
    }
}
