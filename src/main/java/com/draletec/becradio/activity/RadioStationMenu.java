package com.draletec.becradio.activity;

import android.os.Bundle;

import com.rallafen.radio.R;
import com.draletec.becradio.base.BaseActivity;
import com.draletec.becradio.fragment.StationMenuPagerFragment;

public class RadioStationMenu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Places a new StationMenuPagerFragment into the root container through the base
        // activity's addFragment helper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_station_menu);

        StationMenuPagerFragment pagerFragment = new StationMenuPagerFragment();
        addFragment(R.id.root, pagerFragment);
    }
}
