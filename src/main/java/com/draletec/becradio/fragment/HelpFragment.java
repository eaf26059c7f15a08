/*
 * Shows the help images in a swipeable pager. Each time the screen comes to the front, it records
 * the visit and sets up the activity's title, banner and station controls. In onPause it clears
 * the last-stack mark again. The views are bound in initFragment, then filled in initialize.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.ImageAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.util.Constants;

/**
 * Menu screen of type 9: the help pages (R.array.help_images), one image per page.
 */
public class HelpFragment extends BaseFragment {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void initFragment() {
        // initialize uses this field, so initFragment has to run first or setAdapter is called on
        // null.
        viewPager = findViewById(R.id.help_vpager);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The adapter is given the typed array itself rather than a list of resource ids, and the
        // pager has one page per array entry.
        viewPager.setAdapter(new ImageAdapter(getActivity(), getResources().obtainTypedArray(R.array.help_images)));
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setLastStack(new HelpFragment());
        // Runs on every resume, not only the first, so each return to this screen calls
        // ApiClient.get with the help URL and logs the help screen to analytics again.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlHelp());
        GoogleEasyTracker.trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_HELP.GETKEY(), getClass().getName());
        ((MainActivity) getActivity()).setTitleMenu(getString(R.string.help_title), Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Passes false to setLastStack after the framework's own pause, undoing the fragment
        // passed in onResume.
        super.onPause();
        ((MainActivity) getActivity()).setLastStack(false);
    }
}
