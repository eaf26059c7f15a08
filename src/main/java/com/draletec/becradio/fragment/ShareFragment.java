/*
 * Runs the share flow's screen: a title bar with Cancel, Next and Post actions over a content
 * panel, into which initialize adds a ShareStickerPickerFragment. Next renders the chosen sticker
 * to an image Uri and sends it out through an ACTION_SEND intent, and Post hands off to a
 * ShareTextFragment if the host activity has one. Other fragments call the show and clear methods
 * to decide which buttons and which title are visible at each step.
 */
package com.draletec.becradio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.util.Constants;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private TextView txtCancel, txtNext, txtPost;
    private TextView txtShare, txtLocation;
    private RelativeLayout panelTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, null);
    }

    /**
     * initialize sets listeners on these views, so they have to be looked up here first.
     */
    @Override
    public void initFragment() {
        panelTitle = findViewById(R.id.share_panel_titlebar);

        txtCancel = findViewById(R.id.social_txt_cancel);
        txtNext = findViewById(R.id.social_txt_next);
        txtPost = findViewById(R.id.social_txt_post);
        txtShare = findViewById(R.id.social_txt_share);
        txtLocation = findViewById(R.id.social_txt_location);

    }

    public void showPostBT() {
        txtPost.setVisibility(View.VISIBLE);
    }

    public void showNextBT() {
        txtNext.setVisibility(View.VISIBLE);
    }

    public void showBack() {
        txtCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only Next and Post; Cancel keeps its current visibility.
     */
    public void clearBT() {
        txtNext.setVisibility(View.GONE);
        txtPost.setVisibility(View.GONE);
    }

    /**
     * Exactly one of the two titles is visible after each call.
     */
    public void showTitle(boolean isLocation) {
        if (isLocation) {
            txtLocation.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.GONE);
        } else {
            txtLocation.setVisibility(View.GONE);
            txtShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Tinted only when a theme colour is set; Color.parseColor expects a form such as
        // "#RRGGBB" and throws IllegalArgumentException on text it can't read.
        if (Constants.cRadioStation_Theme_Color != null) {
            panelTitle.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        }
        txtCancel.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        txtPost.setOnClickListener(this);

        // A new picker is added to social_panel_content each time initialize runs.
        getZFragmentActivity().addFragment(R.id.social_panel_content, new ShareStickerPickerFragment());
    }

    /**
     * Hides the title bar and banner for a full-screen share view; SettingFragment's onResume
     * shows them again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideTitle();
        ((MainActivity) getActivity()).hideBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_txt_cancel:
                ((MainActivity) getActivity()).onBackPressed();
                break;
            case R.id.social_txt_next:
                // The event is recorded before the sticker check, so it is counted even when no
                // sticker is chosen.
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY
                        .ANALYTIC_EVEN_NEXT.GETKEY(), ShareStickerPickerFragment.currentFeelingName);
                ShareStickerPickerFragment shareStickerPickerFragment = (ShareStickerPickerFragment) getZFragmentActivity().getFragment(ShareStickerPickerFragment.class);
                // Nothing happens when the picker can't be found; without a sticker, a toast asks
                // for one.
                if (shareStickerPickerFragment != null) {
                    if (shareStickerPickerFragment.hasSticker()) {
                        Uri imageUri = shareStickerPickerFragment.viewToBitmap();
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/*");
                        waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(waIntent);
                    } else {
                        Toast.makeText(getActivity(), R.string.choose_sticker, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.social_txt_post:
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY
                        .ANALYTIC_EVEN_POST.GETKEY(), ShareStickerPickerFragment.currentFeelingName);
                // Post only acts when a ShareTextFragment is attached; the sharing itself is left
                // to its shareSocial.
                ShareTextFragment shareTextFragment = (ShareTextFragment) getZFragmentActivity().getFragment(ShareTextFragment.class);
                if (shareTextFragment != null) {
                    shareTextFragment.shareSocial();
                }
                break;
        }
    }
}
