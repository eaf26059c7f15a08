/*
 * Shows a url in a WebView under a colored title bar whose text follows the page title, with a
 * progress bar that hides once loading reaches 100. setArguments reads "url" and an optional
 * "color" before initialize uses them. initialize also closes MainFragment's pane when that
 * fragment is present. The close text goes back through MainActivity.
 */
package com.draletec.becradio.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.util.Constants;

public class WebviewFragment extends BaseFragment {

    private TextView txtClose, txtTitle;
    private LinearLayout panelTitle;
    private WebView webView;
    private String url;
    private String barColor;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void initFragment() {
        txtClose = findViewById(R.id.webview_txt_close);
        panelTitle = findViewById(R.id.webview_title);
        txtTitle = findViewById(R.id.webview_txt_title);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_pgs);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        MainFragment mainFragment = (MainFragment) getZFragmentActivity().getFragment(MainFragment.class);
        if(mainFragment!=null){
            mainFragment.closePane();
        }

        // The bar uses the "color" argument when given and the station theme color otherwise;
        // parseColor throws on a malformed string.
        if (barColor != null) {
            panelTitle.setBackgroundColor(Color.parseColor(barColor));
        } else {
            panelTitle.setBackgroundColor(Color.parseColor(Constants.cRadioStation_Theme_Color));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The title is refreshed on every progress step, so the bar shows whatever title
                // the page has so far.
                txtTitle.setText(view.getTitle());
                // The bar is only ever hidden here, so later navigation inside the view does not
                // show it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(url);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });


    }
    /**
     * showDialog creates this dialog only on its first call, and later calls do nothing because
     * the field stays set.
     */
    private ProgressDialog progressDialog;
    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, "Loading ...", true);
            progressDialog.setCancelable(true);
        }
    }

    @Override
    public void setArguments(Bundle args) {

        // args is read without a null check; a missing "color" falls back to the theme color in
        // initialize.
        url = args.getString("url");
        barColor = args.getString("color");
        super.setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
