/*
 * Hosts a two-panel sliding layout, with a menu panel and a main panel, and fills each panel with
 * its own child fragment when the view is set up. A string taken from the arguments under
 * "payload" is passed on unchanged to the content fragment. Opening the pane enables the menu's
 * child views, closing it disables them, and tapping the main panel closes the pane. On resume it
 * binds services, registers receivers and clears three playback flags on MainActivity.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.views.MySlidingPaneLayout;

public class MainFragment extends BaseFragment implements SlidingPaneLayout.PanelSlideListener {

    private MySlidingPaneLayout mPane;
    private FrameLayout         panelMenu;
    private FrameLayout         panelMain;
    /**
     * Captured in setArguments, so it is already set when initFragment builds the content
     * fragment; it is null when there were no arguments or no "payload" key.
     */
    private String              payload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void initFragment() {
        mPane = findViewById(R.id.main_pane);
        panelMenu = findViewById(R.id.main_panel_menu);
        panelMain = findViewById(R.id.main_panel_main);

        panelMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPane.closePane();
            }
        });

        // A fade colour of 0 is fully transparent, so the main panel is not tinted while the menu
        // is open.
        mPane.setSliderFadeColor(0);
        mPane.setShadowResource(R.drawable.shadow);
        mPane.setPanelSlideListener(MainFragment.this);

        getZFragmentActivity().addFragment(R.id.main_panel_menu, new MenuFragment());

        ContentFragment contentFragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("payload", payload);
        contentFragment.setArguments(args);
        getZFragmentActivity().addFragment(R.id.main_panel_main, contentFragment);
    }


    /**
     * Acts as a toggle: a call while the pane is already open closes it instead.
     */
    public void openPane() {

        if (!mPane.isOpen()) {
            mPane.openPane();
        } else {
            closePane();
        }
    }

    public void closePane() {
        // The null check lets this run before initFragment has assigned mPane.
        if (mPane != null) mPane.closePane();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {


    }

    /**
     * Recurses into nested groups so every descendant is switched, while the group passed in keeps
     * its own enabled state.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        enableDisableViewGroup(panelMenu, true);
    }

    @Override
    public void onPanelClosed(View panel) {
        enableDisableViewGroup(panelMenu, false);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).bindServices();
        ((MainActivity) getActivity()).registerReceivers();
        ((MainActivity) getActivity()).setInteruptJingle(false);
        ((MainActivity) getActivity()).setOtherStation(false);
        ((MainActivity) getActivity()).setJinglePalying(false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            payload = args.getString("payload");
        }
    }
}
