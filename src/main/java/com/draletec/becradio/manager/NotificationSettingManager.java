package com.draletec.becradio.manager;

import android.content.Context;

import com.draletec.becradio.base.BaseApplication;
import com.draletec.becradio.model.NotificationSetting;
import com.draletec.becradio.model.NotificationSettings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.privolor.libs.fn.ZSharePref;

import java.util.LinkedHashMap;

/**
 * Each station's push choice (by station id), kept in preferences as JSON. An enabled station is
 * subscribed to the FCM topic of its BEC station id, a disabled one unsubscribed.
 */
public class NotificationSettingManager {

    private static final String NOTIFICATION_SETTINGS = "SHAREPREF_NOTIFICATION_SETTINGS";

    private static NotificationSettingManager instance;
    private NotificationSettings settings;

    public static synchronized NotificationSettingManager getInstance() {
        if (instance == null)
            instance = new NotificationSettingManager();
        return instance;
    }

    private NotificationSettingManager() {
        String json = ZSharePref.getString(getContext(), NOTIFICATION_SETTINGS);
        settings = json != null ? new Gson().fromJson(json, NotificationSettings.class)
                : new NotificationSettings(new LinkedHashMap<String, NotificationSetting>());
    }

    private Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * null for a station that has no stored choice.
     */
    public NotificationSetting getSetting(String stationId) {
        return settings.getNotificationSettings().get(stationId);
    }

    /**
     * Replaces all choices; stations left out are unsubscribed.
     */
    public void setSettings(NotificationSettings settings) {
        for (String id : this.settings.getNotificationSettings().keySet())
            if (!settings.getNotificationSettings().containsKey(id))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(this.settings.getNotificationSettings().get(id).getBecStationId());
        this.settings = settings;
        ZSharePref.putString(getContext(), NOTIFICATION_SETTINGS, new Gson().toJson(settings));
        initSubscribeTopic();
    }

    public void initSubscribeTopic() {
        for (NotificationSetting setting : settings.getNotificationSettings().values()) {
            if (setting.isEnabled())
                FirebaseMessaging.getInstance().subscribeToTopic(setting.getBecStationId());
            else
                FirebaseMessaging.getInstance().unsubscribeFromTopic(setting.getBecStationId());
        }
    }
}
