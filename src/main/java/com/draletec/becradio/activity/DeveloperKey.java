package com.draletec.becradio.activity;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {
    /*Change with your Youtube APi Key */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
