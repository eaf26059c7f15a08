/*
 * Checks that the signed-in user and the per-station push choices survive new manager instances.
 * restart() clears each manager's static instance field by reflection, so the next getInstance()
 * must rebuild from stored data. It also runs before the test, so state already in memory cannot
 * hide a missing save.
 */
package com.draletec.becradio.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draletec.becradio.model.NotificationSetting;
import com.draletec.becradio.model.NotificationSettings;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

/**
 * What the user chose is still there after the app restarts (new manager instances).
 */
@RunWith(RobolectricTestRunner.class)
public class StoredChoicesTest {

    /**
     * Both managers must keep their singleton in a field named "instance"; otherwise
     * getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static void restart() throws Exception {
        for (Class<?> c : new Class<?>[]{UserManager.class, NotificationSettingManager.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void signedInUserAndStationPushChoiceSurviveARestart() throws Exception {
        restart();
        UserManager.getInstance().setUser(new User("7", "u", "e@x", "F", "L"));
        LinkedHashMap<String, NotificationSetting> map = new LinkedHashMap<>();
        // Station 1 is off and station 2 is on, so reading them back tells them apart, while an
        // unknown station 3 comes back null.
        map.put("1", new NotificationSetting("11", "One", false));
        map.put("2", new NotificationSetting("22", "Two", true));
        NotificationSettingManager.getInstance().setSettings(new NotificationSettings(map));

        restart();
        assertEquals("e@x", UserManager.getInstance().getUser().getEmail());
        NotificationSetting one = NotificationSettingManager.getInstance().getSetting("1");
        assertFalse(one.isEnabled());
        assertEquals("11", one.getBecStationId());
        assertTrue(NotificationSettingManager.getInstance().getSetting("2").isEnabled());
        assertNull(NotificationSettingManager.getInstance().getSetting("3"));

        // Clearing the user must persist too, so after a restart no user is returned.
        UserManager.getInstance().setUser(null);
        restart();
        assertNull(UserManager.getInstance().getUser());
    }
}
