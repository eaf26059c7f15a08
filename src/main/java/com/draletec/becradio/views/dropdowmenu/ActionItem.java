package com.draletec.becradio.views.dropdowmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: an id handed back on click, a title, an optional icon and the
 * row's background.
 */
public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;
    private final int backgroundResId;

    public ActionItem(int actionId, String title, Drawable icon, int backgroundResId) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.backgroundResId = backgroundResId;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }
}
