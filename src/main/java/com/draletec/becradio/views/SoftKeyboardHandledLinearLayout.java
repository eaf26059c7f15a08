/*
 * Compares the height offered at each measure pass with the previous one: a drop reports the
 * keyboard shown and a rise reports it hidden, each only once per change of state.
 */
package com.draletec.becradio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout, used as a screen's root, that tells the soft keyboard showing (the height the
 * window gives it shrinks) from hiding (the height grows back).
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {
    private SoftKeyboardVisibilityChangeListener listener;
    private int lastHeight;
    private boolean keyboardShown;

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The first pass only records a height, since lastHeight starts at 0. With no listener the
        // height is still tracked but keyboardShown never changes. Example: 1800 then 1100 calls
        // onSoftKeyboardShow, and a later 1800 calls onSoftKeyboardHide.
        if (lastHeight > 0 && height != lastHeight && listener != null) {
            if (height < lastHeight && !keyboardShown) {
                keyboardShown = true;
                listener.onSoftKeyboardShow();
            } else if (height > lastHeight && keyboardShown) {
                keyboardShown = false;
                listener.onSoftKeyboardHide();
            }
        }
        lastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
