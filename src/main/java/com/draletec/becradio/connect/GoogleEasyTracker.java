/*
 * Sends screen views and events to Firebase Analytics. Names are lowercased with spaces turned to
 * underscores, and the current station name from Constants is attached when it is set.
 * mFirebaseAnalytics must be assigned before either method is called.
 */
package com.draletec.becradio.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletec.becradio.util.Constants;

public class GoogleEasyTracker {
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * For example, event "Now Playing" with station "Radio 95.5" gives the screen name
     * "now_playing_radio_95_5". With no station set, only "now_playing" is sent.
     */
    public static void trackScreen(final Activity activity, String event, String screenClass) {
        String station = null;
        if (Constants.cRadioStation_Name != null) {
            station = Constants.cRadioStation_Name.toLowerCase().replace(" ", "_").replace(".", "_");
        }
        String screenName = event.toLowerCase().replace(" ", "_");
        if (station != null) {
            screenName += "_" + station;
        }
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }

    /**
     * A null or empty name adds no item-name parameter. In the event name only spaces change and
     * dots are kept.
     */
    public static void trackEvent(Context context, String event, String name) {
        Bundle bundle = new Bundle();
        if (name != null && !name.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        }
        if (Constants.cRadioStation_Name != null) {
            bundle.putString("station_name", Constants.cRadioStation_Name.toLowerCase().replace(" ", "_").replace(".", "_"));
        }
        event = event.toLowerCase().replace(" ", "_");
        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
