/*
 * One grid page that cuts the parent pager's station list by page number. A tap locks the grid and
 * the pager's controls. It then either records the station as the chart's target and rebuilds the
 * main panel, or makes it the current station and starts ServiceRadio with the stream URL and a
 * jingle flag. The static station and setBitrate let other code switch the shared stream URL
 * between the high and low streams.
 */
package com.draletec.becradio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.StationMenuGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.service.ServiceRadio;
import com.draletec.becradio.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the station chooser: up to six stations of StationMenuPagerFragment's list. A tap
 * makes the station current and plays its jingle; the service's STATUS_JINGLE then brings
 * MainFragment. From the chart, a tap only picks the station whose chart is shown.
 */
public class StationMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** The current station (MainActivity.initRadioStation); null after MainActivity is destroyed. */
    public static Station station;

    private GridView gridView;
    private List<Station> stations;

    /**
     * page counts from 0 and picks which block of six stations initialize takes from the pager's
     * list.
     */
    public static StationMenuFragment newInstance(int page) {
        StationMenuFragment fragment = new StationMenuFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /** Chooses the picked station's high or low stream. */
    public static void setBitrate(boolean high) {
        if (station != null) {
            // Only the shared URL is written; a stream already playing is not touched here, and
            // with no station the URL stays as it was.
            Constants.cRadioStation_Stream_Url = high ? station.getRadio().getStreamingURL().getHigh()
                    : station.getRadio().getStreamingURL().getLow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stationmenu, container, false);
    }

    @Override
    public void initFragment() {
        gridView = findViewById(R.id.stationmenu_grid);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // A missing page key gives 0, but getArguments itself must not be null, so pages are made
        // through newInstance.
        int page = getArguments().getInt("page", 0);
        ArrayList<Station> all = getPager().listStation;
        // Both ends are clamped to the list size: with 14 stations, page 2 takes indices 12 and
        // 13, and page 3 gets an empty range from 14 to 14. subList shares the pager's list rather
        // than copying it.
        stations = all.subList(Math.min(page * 6, all.size()), Math.min(page * 6 + 6, all.size()));
        gridView.setAdapter(new StationMenuGridAdapter(getActivity(), stations));
        gridView.setOnItemClickListener(this);
    }

    private StationMenuPagerFragment getPager() {
        // The cast needs the parent to be a StationMenuPagerFragment; inside any other parent it
        // throws.
        return (StationMenuPagerFragment) getParentFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Station picked = stations.get(position);
        MainActivity activity = (MainActivity) getActivity();
        // The grid and the pager's views are disabled at once, so a second tap cannot start
        // another switch while this one runs.
        gridView.setEnabled(false);
        getPager().hideView();
        getPager().hideClose();
        getPager().setViewDisable();
        GoogleEasyTracker.trackEvent(activity, KEYS.KEY.ANALYTIC_EVEN_SELECT_STATION.GETKEY(), picked.getStationName());

        // Chart mode leaves the current station and playback alone: it writes the chart constants,
        // clears the back stack and puts a new MainFragment in the main panel.
        if (activity.isBackFromChart()) {
            Constants.cRadioStation_Chart_Id = picked.getRadio().getId();
            Constants.cRadioStation_Chart_Name = picked.getRadio().getName();
            Constants.cRadioStation_Chart_Theme_Color = picked.getRadio().getColor().getMainTheme();
            activity.popAllBackStack();
            activity.replaceFragment(R.id.main_panel, new MainFragment());
            return;
        }

        // The id is stored as a string and parsed here; an id that is not numeric throws
        // NumberFormatException.
        activity.initRadioStation(activity, Integer.parseInt(picked.getRadio().getId()));
        // Both flags are set before the service is started, so they are already in place when the
        // service reports back.
        activity.setAlreadyReplaceMain(false);
        activity.setJinglePalying(true);
        Intent intent = new Intent(activity, ServiceRadio.class);
        intent.setAction("cl.wafle.mediaplayer.services.PLAY");
        // Read only after initRadioStation has run, so any URL that call sets for the picked
        // station is the one passed to the service.
        intent.putExtra("url", Constants.cRadioStation_Stream_Url);
        intent.putExtra(ServiceRadio.PARAM_JINGLE, true);
        activity.myStartService(intent);
    }
}
