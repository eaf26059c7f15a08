package com.rallafen.radio;

import android.content.Context;
import android.content.Intent;

import com.draletec.becradio.util.AppConfig;

public final class CommonUtilities {

    static final String TAG = AppConfig.TAG;

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Receivers must register for this exact action string to get displayMessage broadcasts.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.initialive.becradio.act.DISPLAY_MESSAGE";

    // Intent's extra that contains the message to be displayed
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Any registered receiver can read the text from EXTRA_MESSAGE.
        context.sendBroadcast(intent);
    }
}
