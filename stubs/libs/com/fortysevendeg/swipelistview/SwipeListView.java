// Stand-in for com.fortysevendeg.swipelistview.SwipeListView (not served here): a ListView whose rows slide
// their front view (id "front") sideways to show their back view (id "back"); both ids are looked up by
// name in the app's package. A swiped row slides by the list's width less offsetLeft (or offsetRight).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public static final int SWIPE_MODE_NONE = 0, SWIPE_MODE_BOTH = 1, SWIPE_MODE_RIGHT = 2, SWIPE_MODE_LEFT = 3;
    public static final int SWIPE_ACTION_REVEAL = 0, SWIPE_ACTION_DISMISS = 1, SWIPE_ACTION_CHOICE = 2,
            SWIPE_ACTION_NONE = 3;

    private final int frontId, backId, slop;
    private int swipeMode = SWIPE_MODE_BOTH, actionLeft = SWIPE_ACTION_REVEAL, actionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft, offsetRight, downX, downY, startX;
    private long animationTime = 250;
    private boolean openOnLongPress, swiping;
    private View front, back;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (front != null && maxLeft() < 0) slide(maxLeft());
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frontId = getResources().getIdentifier("front", "id", context.getPackageName());
        backId = getResources().getIdentifier("back", "id", context.getPackageName());
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int action) {
        actionLeft = action;
    }

    public void setSwipeActionRight(int action) {
        actionRight = action;
    }

    public void setOffsetLeft(float offset) {
        offsetLeft = offset;
    }

    public void setOffsetRight(float offset) {
        offsetRight = offset;
    }

    public void setAnimationTime(long time) {
        if (time > 0) animationTime = time;
    }

    public void setSwipeOpenOnLongPress(boolean open) {
        openOnLongPress = open;
    }

    /** Closes a row the adapter hands out again (new or reused). */
    public void recycle(View convertView, int position) {
        View f = convertView.findViewById(frontId), b = convertView.findViewById(backId);
        if (f != null) f.setTranslationX(0);
        if (b != null) b.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    private float maxLeft() {
        // Dismiss and choice actions slide the row open here just as reveal does, and no listener
        // is told. In the SwipeListView library, dismiss removes the row and choice checks it.
        boolean on = (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT) && actionLeft != SWIPE_ACTION_NONE;
        return on ? -Math.max(0, getWidth() - offsetLeft) : 0;
    }

    private float maxRight() {
        boolean on = (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT) && actionRight != SWIPE_ACTION_NONE;
        return on ? Math.max(0, getWidth() - offsetRight) : 0;
    }

    private void slide(float x) {
        if (back != null) back.setVisibility(VISIBLE);
        front.animate().translationX(x).setDuration(animationTime);
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                front = row == null ? null : row.findViewById(frontId);
                back = row == null ? null : row.findViewById(backId);
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                if (front != null) startX = front.getTranslationX();
                if (front != null && openOnLongPress) postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && (Math.abs(dx) > slop || Math.abs(ev.getY() - downY) > slop)) removeCallbacks(longPress);
                if (!swiping && front != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (maxLeft() < 0 || maxRight() > 0)) {
                    swiping = true;
                    if (back != null) back.setVisibility(VISIBLE);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) front.setTranslationX(Math.max(maxLeft(), Math.min(maxRight(), startX + dx)));
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (!swiping) return false;
                swiping = false;
                float x = front.getTranslationX(), open = x < 0 ? maxLeft() : maxRight();
                slide(Math.abs(x) > Math.abs(open) / 2 ? open : 0);
                return true;
        }
        return false;
    }
}
