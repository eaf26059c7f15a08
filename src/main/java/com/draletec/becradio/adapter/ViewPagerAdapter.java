package com.draletec.becradio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draletec.becradio.fragment.StationMenuFragment;

/**
 * Pages of the station chooser; page i shows stations i*6 to i*6+5 of StationMenuPagerFragment's
 * list. NUM_ITEMS is set by StationMenuPagerFragment before the adapter is built.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public static int NUM_ITEMS = 1;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        return StationMenuFragment.newInstance(position);
    }
}
