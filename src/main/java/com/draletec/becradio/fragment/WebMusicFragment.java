/*
 * Loads the page given by the "link" argument into a WebView, with JavaScript and wide viewport
 * enabled and scaled to fit. A plain WebViewClient keeps link navigation inside the view.
 * setArguments must run before initialize, which loads the stored url.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallafen.radio.R;
import com.draletec.becradio.base.BaseFragment;

public class WebMusicFragment extends BaseFragment {
    private WebView webView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyric, null);
    }

    @Override
    public void initFragment() {
        webView = findViewById(R.id.lyric_webview);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

    }

    @Override
    public void setArguments(Bundle args) {
        // The bundle is read without a null check, and a bundle without "link" leaves url null.
        url = args.getString("link");
        super.setArguments(args);
    }

}
