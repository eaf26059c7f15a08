/*
 * Shows a switch for each station given by ModelManager. Each switch uses the stored setting for
 * the station's id or, when none is stored, a new enabled one. Every station's setting goes into
 * one ordered map keyed by id. Any switch change writes the whole map as the new settings, so each
 * save holds every listed station, not just the one toggled.
 */
package com.draletec.ui.noti;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.rallafen.radio.R;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.manager.NotificationSettingManager;
import com.draletec.becradio.model.NotificationSetting;
import com.draletec.becradio.model.NotificationSettings;
import com.draletec.becradio.model.Station;

import java.util.LinkedHashMap;

/**
 * One switch per station: whether that station's push messages are wanted. Each change is stored
 * at once through NotificationSettingManager, which (un)subscribes the station's topic.
 */
public class NotificationSettingsActivity extends AppCompatActivity {

    private final LinkedHashMap<String, NotificationSetting> settings = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        LinearLayout list = findViewById(R.id.notification_list);
        findViewById(R.id.notification_txt_close).setOnClickListener(v -> finish());

        for (Station station : ModelManager.getRadioStationModel(this)) {
            String id = station.getRadio().getId();
            NotificationSetting setting = NotificationSettingManager.getInstance().getSetting(id);
            // The new setting is built from the station's bec station id, while the map key is the
            // radio id. Opening the screen saves nothing; only a switch change does.
            if (setting == null)
                setting = new NotificationSetting(station.getRadio().getBecStationId(), station.getRadio().getName(), true);
            final NotificationSetting item = setting;
            settings.put(id, item);

            SwitchCompat row = (SwitchCompat) getLayoutInflater().inflate(R.layout.list_item_notification_setting, list, false);
            row.setText(item.getRadioName());
            row.setChecked(item.isEnabled());
            row.setOnCheckedChangeListener((button, checked) -> {
                item.setEnabled(checked);
                // The map handed over is a new one, but it holds the same NotificationSetting
                // objects that later toggles change.
                NotificationSettingManager.getInstance().setSettings(new NotificationSettings(new LinkedHashMap<>(settings)));
            });
            list.addView(row);
        }
    }
}
