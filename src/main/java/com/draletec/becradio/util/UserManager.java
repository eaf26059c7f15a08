/*
 * Keeps one process-wide User in memory: getInstance creates the instance lazily under the class
 * lock, the constructor loads the user once from preferences, and setUser writes each change back.
 * getUser returns the cached field without reading preferences again.
 */
package com.draletec.becradio.util;

import com.draletec.becradio.base.BaseApplication;
import com.draletec.becradio.model.User;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;

/**
 * The signed-in user (null when signed out), kept in preferences under User's serial-version key
 * so that it survives a restart.
 */
public class UserManager {

    private static UserManager instance;
    private User user;

    public static synchronized UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    /**
     * A failed read is only printed, so the user stays null and the app starts signed out.
     */
    private UserManager() {
        try {
            user = (User) ZSharePref.getModel(BaseApplication.getContext(), User.getSerialVersionUID());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * The field is set before the write, so if the write fails, this process sees the new user
     * while preferences keep the old one until restart.
     */
    public void setUser(User user) {
        this.user = user;
        try {
            ZSharePref.putModel(BaseApplication.getContext(), User.getSerialVersionUID(), user);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
