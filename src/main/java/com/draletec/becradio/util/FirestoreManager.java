package com.draletec.becradio.util;

import android.util.Log;

/**
 * Records the start-up steps of this device (its UUID). Firestore is not served here, so the
 * steps go to the device log.
 */
public class FirestoreManager {

    private static FirestoreManager instance;
    private String uuid;

    public static synchronized FirestoreManager getInstance() {
        if (instance == null)
            instance = new FirestoreManager();
        return instance;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void log(String step, String value) {
        Log.i(AppConfig.TAG, "startup " + uuid + " " + step + ": " + value);
    }
}
