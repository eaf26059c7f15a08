/*
 * Runs the title bar. It paints its background with one of two theme colours from Constants,
 * chosen by MainActivity's back-from-chart flag. Taps on the menu icon, the other-station panel
 * and the user icon are routed to MainActivity or to SettingFragment. setTitle repaints the colour
 * on each call, so the bar follows that flag as it changes, and other code can show or hide the
 * other-station panel and the user icon.
 */
package com.draletec.becradio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.util.Constants;

public class TitleBarFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imgMenu;
    private TextView txtMenu;
    private TextView txtStation;
    private LinearLayout panelOtherStation;
    private ImageView imgUser;
    private RelativeLayout panelRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_titlebar, null);
    }

    @Override
    public void initFragment() {
        imgMenu = findViewById(R.id.title_img_menu);
        txtMenu = findViewById(R.id.title_txt_menu);
        txtStation = findViewById(R.id.title_txt_station);
        panelOtherStation = findViewById(R.id.title_panel_otherstation);
        panelRoot = findViewById(R.id.titlebar_panel_root);
        imgUser = findViewById(R.id.title_setting_img_user);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        // Here that is only reported to Crashlytics, and the bar keeps the background from its
        // layout.
        try {
            if (((MainActivity) getActivity()).isBackFromChart()) {
                panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Chart_Theme_Color));
            } else {
                panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        panelOtherStation.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        imgUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_menu:

                ((MainActivity) getActivity()).openPane();

                break;

            // The back-from-chart flag is set before otherStation runs, so any code that reads it
            // during that call already sees true.
            case R.id.title_panel_otherstation:

                ((MainActivity) getActivity()).setBackFromChart(true);
                ((MainActivity) getActivity()).otherStation();

                break;

            case R.id.title_setting_img_user:

                editUser();

                break;

            default:
                break;
        }
    }

    /**
     * The menu text is shown upper-cased; for example, "news" appears as "NEWS". The background is
     * re-chosen because the chart flag may have changed since initialize.
     */
    public void setTitle(String menu, String station) {
        txtMenu.setText(menu.toUpperCase());
        txtStation.setText(station);

        if (((MainActivity) getActivity()).isBackFromChart()) {
            panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Chart_Theme_Color));
        } else {
            panelRoot.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        }
    }

    public void showOtherStation() {
        panelOtherStation.setVisibility(View.VISIBLE);
    }

    public void hideOtherStation() {
        panelOtherStation.setVisibility(View.GONE);
    }

    public void showUser() {
        imgUser.setVisibility(View.VISIBLE);
    }

    public void hideUser() {
        imgUser.setVisibility(View.GONE);
    }

    /**
     * Forwards to SettingFragment.editUser only when the activity currently holds that fragment;
     * otherwise the tap does nothing.
     */
    public void editUser() {
        SettingFragment fragment = (SettingFragment) getZFragmentActivity().getFragment(SettingFragment.class);

        if (fragment != null) {
            fragment.editUser();
        }
    }
}
