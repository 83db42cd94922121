/*
 * Supplies the three detail pages in the fixed order upgrade_a, upgrade_b and upgrade_c.
 * DrawerClassIAP's headers, indicator slides and setCurrentItem calls rely on positions 0, 1 and 2
 * matching that order.
 */
package com.lordedex.weather.drawer.buy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DrawerClassIAPFragmentAdapter extends FragmentPagerAdapter{

    private ArrayList<DrawerClassIAPFragment> frags;

    /**
     * Builds fresh page instances and tells the pager that the set has changed.
     */
    public void setUpFrags() {
        frags = new ArrayList<DrawerClassIAPFragment>();
        frags.add(DrawerClassIAPFragment.newInstance("upgrade_a"));
        frags.add(DrawerClassIAPFragment.newInstance("upgrade_b"));
        frags.add(DrawerClassIAPFragment.newInstance("upgrade_c"));

        notifyDataSetChanged();
    }

    /**
     * A fragment still in the list keeps its index; any other one gets POSITION_NONE, so the pager
     * drops it.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = frags.indexOf(object);

        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Fragment getItem(int position) {
        return frags.get(position);
    }

    @Override
    public int getCount() {
        return frags.size();
    }

    /**
     * Fills the list before the pager first asks for getCount.
     */
    public DrawerClassIAPFragmentAdapter(FragmentManager fm) {
        super(fm);
        setUpFrags();
    }
}
