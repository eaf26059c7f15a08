package com.draletec.becradio.bus;

import android.os.Bundle;

/**
 * A cue point of the radio stream; "ad_vast_url" holds the banner's VAST URL, if any.
 */
public class CuePoint {
    private Bundle bundle;

    public CuePoint(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
