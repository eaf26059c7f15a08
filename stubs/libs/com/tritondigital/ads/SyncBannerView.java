// Stand-in for Triton Digital's SyncBannerView (the Triton SDK is not served here): an empty view that shows no banner.
package com.tritondigital.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class SyncBannerView extends View {

    public SyncBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerSize(int width, int height) {
    }

    public void loadCuePoint(Bundle cuePoint) {
    }

    public void release() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
