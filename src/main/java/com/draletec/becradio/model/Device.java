package com.draletec.becradio.model;

import java.io.Serializable;

public class Device implements Serializable {

    private static final long serialVersionUID = 3168739350685616349L;

    private String deviceId, pushStatus;

    public Device(String deviceId, String pushStatus) {
        this.deviceId = deviceId;
        this.pushStatus = pushStatus;
    }

    /**
     * "1" when push messages are on.
     */
    public String getPushStatus() {
        return pushStatus;
    }

    /**
     * Text copy of serialVersionUID. Update both together.
     */
    public static String getSerialVersionUID() {
        return "3168739350685616349";
    }
}
