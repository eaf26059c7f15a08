package com.draletec.becradio.bus;

import android.content.Intent;

/**
 * An action for the radio service (ServiceRadio.performAction).
 */
public class ServiceRadioAction {
    private Intent intent;

    public ServiceRadioAction(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
