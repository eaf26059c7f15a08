/*
 * Describes one social-network entry: an int icon, the network name, the user shown for it, and
 * whether it is connected. All four are fixed at construction.
 */
package com.draletec.becradio.model;

public class SocialSetting {
    private int icon;
    private String social, user;
    private boolean isConnect;

    public SocialSetting(int icon, String social, String user, boolean isConnect) {
        this.icon = icon;
        this.social = social;
        this.user = user;
        this.isConnect = isConnect;
    }

    public int getIcon() {
        return icon;
    }

    public String getSocial() {
        return social;
    }

    public String getUser() {
        return user;
    }

    public boolean isConnect() {
        return isConnect;
    }
}
