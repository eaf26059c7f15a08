package com.draletec.becradio.util;

import android.graphics.Bitmap;

import com.draletec.becradio.model.AdFullScreen;

/**
 * The current station and song, filled from the picked Station (MainActivity.initRadioStation)
 * and the now-playing reply.
 */
public class Constants {

    public static String cRadioStation_Id, becStationId, cRadioStation_Name, cRadioStation_Phone;
    public static String cRadioStation_Stream_Url;
    public static String cRadioStation_Text_Color, cRadioStation_Theme_Color, cRadioStation_Chart_Theme_Color;
    /** The station picked for the chart (MainActivity.isBackFromChart). */
    public static String cRadioStation_Chart_Id, cRadioStation_Chart_Name;
    public static String RADIOSTATION;

    // The station's API URLs (model.ApiURL)
    public static String WEBCAM, CHART, VIDEO, PROMOTION, PROMOTION_HILIGHT, NOW_PLAYING, CHAT, CHAT_POST,
            BOTTOM_BANNER, TRUEHIT;

    // The song on air, for sharing and the lock screen
    public static String DEFAULT_TEXT_SHARE = "";
    public static String ARTIST_NAME, TRACK_NAME;
    public static Bitmap COVER;

    /** The video ad of the screen shown, or null. */
    public static AdFullScreen adFullScreen;
}
