/*
 * Forwards info-level messages to Android's log under one shared tag.
 */
package com;

import android.util.Log;

public class PanithanK {
    public static String TAG = "PanithanK";

    public static void info(String info) {
        Log.i(TAG, info);
    }
}
