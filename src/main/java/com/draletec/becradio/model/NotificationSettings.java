/*
 * Wraps a map from String keys to NotificationSetting values.
 */
package com.draletec.becradio.model;

import java.util.LinkedHashMap;

public class NotificationSettings {
    /**
     * A LinkedHashMap keeps keys in insertion order, so iteration yields settings in the order
     * they were added; putting a duplicate key replaces its value but keeps its first position.
     */
    private LinkedHashMap<String,NotificationSetting> notificationSettings;

    public NotificationSettings(LinkedHashMap<String, NotificationSetting> notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    public LinkedHashMap<String, NotificationSetting> getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(LinkedHashMap<String, NotificationSetting> notificationSettings) {
        this.notificationSettings = notificationSettings;
    }
}
