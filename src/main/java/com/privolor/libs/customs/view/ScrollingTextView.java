/*
 * TextView that always reports itself focused and drops focus-loss events. TextView behaviour that
 * depends on focus, such as marquee scrolling, therefore keeps running after another view takes
 * focus.
 */
package com.privolor.libs.customs.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView
{

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollingTextView(Context context)
    {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // Only gaining focus reaches TextView; a loss is swallowed.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused)
    {
        // Same filter for window focus: losing it never reaches TextView.
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    @Override
    public boolean isFocused()
    {
        // Constant, whatever the real focus state.
        return true;
    }

}
