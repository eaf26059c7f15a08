/*
 * Shows the static url in a web view with JavaScript on, the page fitted to the screen, and a
 * progress bar until loading reaches 100. On resume it takes its title from MenuFragment.meunTitle
 * and passes a new instance to MainActivity.setLastStack. In onPause it clears that again with
 * false.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.util.Constants;

/**
 * Menu screen of type 2: the menu's link, set in url before the fragment is created, in a web
 * view.
 */
public class YouChooseFragment extends BaseFragment {

    /**
     * Static and shared by every instance, so the page loaded is whatever was written last; it is
     * read once, in initialize.
     */
    public static String url;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youchoose, container, false);
    }

    @Override
    public void initFragment() {
        webView = findViewById(R.id.youchoose_webview);
        progressBar = findViewById(R.id.youchoose_pgs);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link taps inside this web view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden only at exactly 100; any lower value, such as one reported after a new
                // navigation starts, shows the bar again.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setLastStack(new YouChooseFragment());
        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).setLastStack(false);
    }
}
