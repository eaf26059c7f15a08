/*
 * Shows a full-screen cover ad before the main screen, with a skip control that appears after five
 * seconds. The ad content comes from a policy fetched asynchronously. When the policy arrives, a
 * stats page loads into one web view. On Wi-Fi a video then plays; otherwise an image page loads
 * in a second web view with JavaScript enabled. Skipping, the end of the video or a null video URL
 * each open MainActivity and finish this activity, while onResume sends a hit request every time
 * the screen comes to the foreground.
 */
package com.draletec.becradio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallafen.radio.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientPolicy;
import com.draletec.becradio.connect.Connectivity;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.model.AdFullScreen;

import im.delight.android.webview.AdvancedWebView;

import java.util.Timer;
import java.util.TimerTask;

public class AdsActivity extends Activity {

    private ProgressBar progressBar;
    private VideoView videoView;
    private AdvancedWebView webView;
    private WebView webStateView;
    private TextView skipAd;
    private Dialog connectionDialog;
    private Timer timerSkip;
    private boolean isIntent = false;
    private InterstitialAd mInterstitialAd;
    private AdFullScreen adFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        progressBar = findViewById(R.id.ads_pgs);
        skipAd = findViewById(R.id.ads_img_close);
        webStateView = findViewById(R.id.ads_web);
        webView = findViewById(R.id.web);
        videoView = findViewById(R.id.ads_videoview);
        // Lets the user leave the ad early, once the timer has made this control visible.
        skipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIntent = true;
                Intent intent = new Intent(AdsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        getAds();
    }


    private void getAds() {
        progressBar.setVisibility(View.GONE);
        timerSkip = new Timer();
        // TimerTask runs on the timer's own background thread, so the visibility change has to be
        // posted back to the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> skipAd.setVisibility(View.VISIBLE));
            }
        };
        // Delay in milliseconds, so the skip control appears five seconds after the ad starts.
        timerSkip.schedule(task, 5000);

        // The policy callback is wrapped in runOnUiThread, so every view change happens on the
        // main thread whichever thread delivers the policy.
        ApiClientPolicy.getPolicy(AdsActivity.this, policy -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webStateView.setVisibility(View.VISIBLE);
                    webStateView.setWebViewClient(new WebViewClient());
                    webStateView.loadUrl(policy.getCoverAdsStat());
                    // The connection type picks the ad form: the video only on Wi-Fi, the image
                    // page in every other case.
                    if (Connectivity.isConnectedWifi(AdsActivity.this)) {
                        playVideo(policy.getCoverAdsVideo());
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        // Returning true after loading the URL here keeps link navigation inside
                        // this web view instead of handing it to another app.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                progressBar.setVisibility(View.GONE);
                                super.onPageFinished(view, url);
                            }
                        });
                        webView.loadUrl(policy.getCoverAdsImage());
                    }
                }
            });
        });
    }


    /**
     * A null URL skips playback and goes straight to the main screen.
     */
    private void playVideo(String url) {
        if (url != null) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.requestFocus();
            videoView.start();
            // The spinner shown above stays up until the player reports that the video is
            // prepared.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                }
            });

            // When the video ends on its own, the user moves on to the main screen exactly as if
            // they had pressed skip.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isIntent = true;
                    Intent intent = new Intent(AdsActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Intent i = new Intent(AdsActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
        if (connectionDialog != null) {
            connectionDialog.dismiss();
        }

        if (timerSkip != null) {
            timerSkip.cancel();
            timerSkip.purge();
        }
        super.onPause();
    }

    /**
     * Returns screen width as a percentage of the stats web view's width, e.g. 1080 / 540 * 100 =
     * 200; a zero-width view gives Infinity, which intValue turns into Integer.MAX_VALUE.
     */
    private int getScale() {
        int webViewWidth = webStateView.getRight() - webStateView.getLeft();
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Double val = new Double(width) / new Double(webViewWidth);
        val = val * 100d;
        return val.intValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends another hit request.
        ApiClient.get(this, GetUrlTrueHit.getUrlFullscreen());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
