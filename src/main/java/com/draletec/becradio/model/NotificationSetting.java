package com.draletec.becradio.model;

import java.io.Serializable;

/**
 * Whether push messages of one station are wanted. The BEC station id is its FCM topic.
 */
public class NotificationSetting implements Serializable {
    private String becStationId, radioName;
    private boolean enabled;

    public NotificationSetting(String becStationId, String radioName, boolean enabled) {
        this.becStationId = becStationId;
        this.radioName = radioName;
        this.enabled = enabled;
    }

    public String getBecStationId() {
        return becStationId;
    }

    public String getRadioName() {
        return radioName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
