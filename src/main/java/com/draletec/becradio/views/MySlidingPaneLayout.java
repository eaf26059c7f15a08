package com.draletec.becradio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The main screen's sliding pane (menu beside the content).
 */
public class MySlidingPaneLayout extends SlidingPaneLayout {

    public MySlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
