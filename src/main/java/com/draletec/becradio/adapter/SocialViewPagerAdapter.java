package com.draletec.becradio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.draletec.becradio.fragment.StickerPickerFragment;

/**
 * Sticker pages of the share screen. NUM_ITEMS is set by ShareStickerPickerFragment before the
 * adapter is built.
 */
public class SocialViewPagerAdapter extends FragmentPagerAdapter {

    public static int NUM_ITEMS = 1;

    public SocialViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        return StickerPickerFragment.newInstance(position, "Page " + (position + 1));
    }
}
