/*
 * Shows a single screen holding one large banner from Google Ad Manager, built in code, placed in
 * the publisherAdView container and loaded once when the activity is created.
 */
package com.draletec.becradio.admob;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.rallafen.radio.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class AdmobActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admob);

        AdManagerAdView adView = new AdManagerAdView(this);
        adView.setAdSizes(AdSize.LARGE_BANNER);
        adView.setAdUnitId("/00000000/AD_UNIT_ID");
        FrameLayout adContainerView = findViewById(R.id.publisherAdView);
        // Clearing first leaves the container holding only this banner.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Nothing in this activity reloads or destroys the banner later.
        adView.loadAd(adRequest);
    }
}
