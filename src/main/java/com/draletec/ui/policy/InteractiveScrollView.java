/*
 * Scroll container that calls one registered OnBottomReachedListener whenever a scroll change
 * leaves its last child's bottom edge exactly level with the bottom of the visible area. Setting a
 * listener replaces the previous one, and a null listener turns the callback off.
 */
package com.draletec.ui.policy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {

    OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        View view = getChildAt(getChildCount() - 1);
        // Distance still left to scroll: a child bottom of 2000, a view height of 800 and a
        // scrollY of 1200 give 0.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        // Only an exact 0 triggers, and it fires on every scroll change that lands there, so a
        // listener may be called more than once.
        if (diff == 0 && mListener != null) {
            mListener.onBottomReached();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // Getters & Setters

    public OnBottomReachedListener getOnBottomReachedListener() {
        return mListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        mListener = listener;
    }

    /**
     * Event listener interface
     */
    public interface OnBottomReachedListener {
        void onBottomReached();
    }

}
