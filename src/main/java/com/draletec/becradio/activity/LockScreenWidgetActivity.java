/*
 * Displays the lock-screen widget layout; the activity does nothing more than inflate that layout.
 */
package com.draletec.becradio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rallafen.radio.R;

public class LockScreenWidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_lockscreen);
    }
}
