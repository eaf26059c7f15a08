/*
 * Shows the selected station's social links in a grid, and a tap opens the item's URL through
 * MainActivity.launchBanner. initFragment finds the grid and initialize fills it from
 * StationMenuFragment.station, so a station must already be selected. onResume marks this screen
 * as the last stack entry, sends a social hit and sets up the activity chrome, while onPause
 * clears the last-stack flag.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.SocialGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.model.Social;
import com.draletec.becradio.util.Constants;

import java.util.ArrayList;

public class SocialFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ArrayList<Social> socials;

    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social, null);
    }

    @Override
    public void initFragment() {
        gridView = findViewById(R.id.social_gridview);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The same list backs the adapter and onItemClick, so a grid position indexes it directly.
        socials = StationMenuFragment.station.getRadio().getSocial();
        SocialGridAdapter adapter = new SocialGridAdapter(getActivity(), socials);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new SocialFragment());
        // A hit is sent on every resume, not only on first display.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlSocial());
        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
        // super.onResume runs only after the activity has been set up for this screen.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getActivity()).launchBanner(socials.get(position).getUrl());
    }
}
