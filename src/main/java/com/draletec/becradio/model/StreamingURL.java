package com.draletec.becradio.model;

import java.io.Serializable;

public class StreamingURL implements Serializable {
    private String low, high;

    public StreamingURL(String low, String high) {
        this.low = low;
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
