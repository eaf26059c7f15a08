/*
 * Holds one shared set of swipe values for the lists, created on first use by getInstance. The
 * mode and both actions are fixed at construction and can only be read. The two offsets can only
 * be set, and the animation time and the long-press flag keep their defaults.
 */
package com.draletec.becradio.manager;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * Swipe settings of the chart and playlist lists: a row slides left to reveal its options.
 */
public class SettingsManager {

    private static SettingsManager instance;

    private int swipeMode = SwipeListView.SWIPE_MODE_LEFT;
    private int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
    private float swipeOffsetLeft, swipeOffsetRight;
    /** 0 keeps the list's own animation time. */
    private long swipeAnimationTime = 0;
    /**
     * false, so rows open only by swiping, not by a long press.
     */
    private boolean swipeOpenOnLongPress = false;

    public static synchronized SettingsManager getInstance() {
        if (instance == null)
            instance = new SettingsManager();
        return instance;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public int getSwipeActionLeft() {
        return swipeActionLeft;
    }

    public int getSwipeActionRight() {
        return swipeActionRight;
    }

    public void setSwipeOffsetLeft(float swipeOffsetLeft) {
        this.swipeOffsetLeft = swipeOffsetLeft;
    }

    public void setSwipeOffsetRight(float swipeOffsetRight) {
        this.swipeOffsetRight = swipeOffsetRight;
    }

    public long getSwipeAnimationTime() {
        return swipeAnimationTime;
    }

    public boolean isSwipeOpenOnLongPress() {
        return swipeOpenOnLongPress;
    }
}
