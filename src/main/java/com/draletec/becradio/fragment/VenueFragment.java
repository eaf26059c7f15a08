/*
 * Shows venues near the device's position and hands the chosen venue's name back to
 * ShareTextFragment. When a bundle is attached, setArguments stores an optional location string,
 * and initialize shows it in a panel. initialize also wires the list and starts the
 * ApiClientLocation fetch with MainActivity's coordinates. It then adjusts ShareFragment and
 * ShareTextFragment when they are present. Picking a row sets the location on ShareTextFragment
 * and the close icon clears it; both then go back through MainActivity.onBackPressed.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.VenuesListAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientLocation;
import com.draletec.becradio.listener.GetLocationListener;
import com.draletec.becradio.model.Venue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class VenueFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    TextView txtNotfound, txtLocation;
    ProgressBar progressBar;
    /**
     * Set only from a non-empty download result; onItemClick indexes it by row position, so it
     * lines up with the adapter built from the same list.
     */
    ArrayList<Venue> venues;
    ImageView imgClose;
    String location;
    LinearLayout panelLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venue, null);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            location = args.getString("location");
        }
    }

    @Override
    public void initFragment() {
        progressBar = findViewById(R.id.venue_prgs);
        listView = findViewById(R.id.venue_listview);
        txtNotfound = findViewById(R.id.venue_txt_notfound);
        txtLocation = findViewById(R.id.venue_txt_location);
        panelLocation = findViewById(R.id.venue_panel_location);
        imgClose = findViewById(R.id.venue_img_close);
    }

    @Override
    public void initialize(final Bundle savedInstanceState) {
        // With a null or empty location the panel keeps its layout visibility and no text is set.
        if (location != null && !location.equals("")) {
            panelLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(location);
        }
        listView.setOnItemClickListener(this);
        getVennues();
        // getFragment can return null when that fragment is not present, and each block below is
        // then skipped.
        ShareFragment shareFragment = (ShareFragment) getZFragmentActivity().getFragment(ShareFragment.class);
        if (shareFragment != null) {
            shareFragment.clearBT();
            shareFragment.showBack();
            shareFragment.showTitle(true);
        }
        ShareTextFragment shareTextFragment = (ShareTextFragment) getZFragmentActivity().getFragment(ShareTextFragment.class);
        if (shareTextFragment!=null){
            shareTextFragment.hideKeyboard();
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareTextFragment shareTextFragment = (ShareTextFragment) getZFragmentActivity().getFragment(ShareTextFragment.class);
                if (shareTextFragment != null) {
                    shareTextFragment.clearLocation();
                }
                ((MainActivity) getActivity()).onBackPressed();

            }
        });
    }

    private void getVennues() {
        progressBar.setVisibility(View.VISIBLE);
        txtNotfound.setVisibility(View.GONE);
        // Joins the two coordinates with a comma, so values printed as 13.75 and 100.5 become
        // "13.75,100.5".
        String lat = ((MainActivity) getActivity()).getLattitude() + "," + ((MainActivity) getActivity()).getLongtitude();
        ApiClientLocation.getVennues(getActivity(), lat, new GetLocationListener() {

            @Override
            public void onDownloadSuccess(String url, ArrayList<Venue> venues) {
                progressBar.setVisibility(View.GONE);
                // An empty result shows the not-found text and leaves venues and the adapter
                // untouched, so a tap cannot reach a new list.
                if (venues.size() > 0) {
                    VenueFragment.this.venues = venues;
                    VenuesListAdapter adapter = new VenuesListAdapter(getActivity(), venues);
                    listView.setAdapter(adapter);
                } else {
                    txtNotfound.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onDownloadError(String url, String error) {
                // A failed download is shown the same way as an empty result.
                progressBar.setVisibility(View.GONE);
                txtNotfound.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone and
     * locale; a new formatter is created on every call, so none is shared between calls.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return sdf.format(calendar.getTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareTextFragment shareTextFragment = (ShareTextFragment) getZFragmentActivity().getFragment(ShareTextFragment.class);
        if (shareTextFragment != null) {
            shareTextFragment.setLocation(venues.get(position).getName());
        }
        ((MainActivity) getActivity()).onBackPressed();
    }
}
