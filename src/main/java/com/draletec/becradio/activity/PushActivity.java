/*
 * Takes a push notification's category, tab index and payload from the launch intent and stores
 * them for later pickup. It also starts the main screen when the app isn't running, then finishes
 * at once without showing a layout.
 */
package com.draletec.becradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draletec.becradio.model.PushMessage;
import com.draletec.becradio.util.AppConfig;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;

public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras missing from the intent default to 0.
        int category = getIntent().getIntExtra("category", 0);
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        String payload = getIntent().getStringExtra("payload");
        PushMessage pushMessage = new PushMessage(category, tabIndex, payload);
        // Category 0 means nothing is stored.
        if (category != 0) {
            try {
                // The serial version UID serves as the storage key; a write failure is only
                // printed.
                ZSharePref.putModel(this, PushMessage.getSerialVersionUID(), pushMessage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!AppConfig.isAppRunning) {
            Intent intent = new Intent(this, MainActivity.class);
            // These flags start a fresh task, clearing any activities already in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
