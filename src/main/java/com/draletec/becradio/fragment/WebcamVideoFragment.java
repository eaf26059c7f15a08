/*
 * Hosts a two-tab header that swaps a WebcamFragment or a VideoFragment into the content panel and
 * tints the active tab with the station theme color. initialize picks the first tab from
 * AppConfig.tabIndex: 3 selects video and any other value selects webcam. The tab clicks call the
 * same two switch methods. onResume sets MainActivity's last-stack flag and a fresh instance of
 * this fragment, and onPause clears only the flag. onResume also sends tracking hits and sets the
 * title, banner and station views.
 */
package com.draletec.becradio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;

public class WebcamVideoFragment extends BaseFragment implements
        View.OnClickListener {

    private LinearLayout panelTab;
    private TextView txtWebcam, txtVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without attaching it, leaving that to the fragment machinery.
        return inflater.inflate(R.layout.fragment_webcamvideo, container, false);
    }

    @Override
    public void initFragment() {
        panelTab = findViewById(R.id.webcamvideo_panel_root);
        txtWebcam = findViewById(R.id.webcamvideo_txt_webcam);
        txtVideo = findViewById(R.id.webcamvideo_txt_video);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException if the theme color string is not a
        // valid color.
        panelTab.setBackgroundColor(Color
                .parseColor(Constants.cRadioStation_Theme_Color));
        txtWebcam.setOnClickListener(this);
        txtVideo.setOnClickListener(this);


        // Index 3 starts on the video tab; every other value starts on webcam.
        if(AppConfig.tabIndex == 3){
            videoActive();
        } else {
            webcamActive();
        }
    }


    @Override
    public void onResume() {
        // Each resume marks this screen as MainActivity's last stack entry with a fresh
        // WebcamVideoFragment, and onPause clears only the flag.
        super.onResume();
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity())
                .setLastStack(new WebcamVideoFragment());
        // Send TrueHit tracker
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlVDO());
        // The screen is tracked under this class's fully qualified name.
        GoogleEasyTracker
                .trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_VDO.GETKEY(),
                        this.getClass().getName());
        ((MainActivity) getActivity()).showTitle();
        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle,
                Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webcamvideo_txt_video:
                videoActive();
                break;
            case R.id.webcamvideo_txt_webcam:
                webcamActive();
                break;
            default:
                break;
        }

    }

    /**
     * Each call builds a new WebcamFragment, so tapping the tab that is already active reloads its
     * content.
     */
    private void webcamActive(){
        getZFragmentActivity().replaceFragment(
                R.id.webcamvideo_panel_content, new WebcamFragment());
        txtWebcam.setTextColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        txtVideo.setTextColor(Color.WHITE);
        txtWebcam.setBackgroundResource(R.drawable.bg_webcam_active);
        txtVideo.setBackgroundResource(R.drawable.bg_video_inactive);
    }

    /**
     * Each call builds a new VideoFragment, which reloads page 1 and clears the stored ad in its
     * initialize.
     */
    private void videoActive(){
        getZFragmentActivity().replaceFragment(
                R.id.webcamvideo_panel_content, new VideoFragment());
        txtWebcam.setTextColor(Color.WHITE);
        txtVideo.setTextColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        txtWebcam.setBackgroundResource(R.drawable.bg_webcam_inactive);
        txtVideo.setBackgroundResource(R.drawable.bg_video_active);
    }
}
