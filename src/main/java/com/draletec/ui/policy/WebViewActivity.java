package com.draletec.ui.policy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallafen.radio.R;
import com.draletec.becradio.model.Policy;
import com.draletec.becradio.util.PolicyManager;

import im.delight.android.webview.AdvancedWebView;

import java.net.URISyntaxException;

public class WebViewActivity extends AppCompatActivity {

    public static String PARAM_URL = "param-url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Same key that PolicyActivity uses; here the Policy only supplies the interview update
        // time for the questionnaire callback.
        final Policy policy = (Policy) getIntent().getSerializableExtra(PolicyActivity.PARAM_POLICY);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A single space leaves the toolbar with no visible title text.
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.round_close_black_24);

        AdvancedWebView webView = findViewById(R.id.web_view);
        // Wide viewport plus overview mode lay the page out at its own viewport width and zoom out
        // to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(getIntent().getStringExtra(PARAM_URL));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null) {
                    if (url.startsWith("intent://")) {

                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // only let web content reach browsable activities
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Component and selector from the URI are cleared so resolution goes
                            // through intent filters only, where the BROWSABLE category added
                            // above applies.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            webView.stopLoading();

                            final PackageManager packageManager = getPackageManager();
                            // MATCH_DEFAULT_ONLY keeps to activities with the DEFAULT category,
                            // which startActivity needs for an implicit intent.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                webView.loadUrl(fallbackUrl);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            // A malformed intent URI is only logged; control falls through to
                            // return true, so nothing launches and the page stays.
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("becteroradio://")) {

                        // Matches "close" anywhere in the URL, not only as the host.
                        if(url.contains("close")) {
                            finish();
                        } else {
                            PolicyManager.getInstance().updateQuestionnaireTimeStamp(policy.getInterviewUpdatedAt(), url.substring(25));
                            finish();
                        }
                    }
                }
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
