/*
 * Describes one webcam by name, stream address and thumbnail. All three strings are fixed when the
 * object is built.
 */
package com.draletec.becradio.model;

public class Webcam {

    private String name, streamingURL, thumbnail;

    public Webcam(String name, String streamingURL, String thumbnail) {
        this.name = name;
        this.streamingURL = streamingURL;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getStreamingURL() {
        return streamingURL;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
