package com.draletec.becradio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.draletec.becradio.listener.SelectionChangedListener;

/**
 * An EditText that reports each change of its selection (or cursor) to a listener.
 */
public class MyEditText extends AppCompatEditText {
    private SelectionChangedListener onSelectionChanged;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionChanged(SelectionChangedListener listener) {
        onSelectionChanged = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // the super constructor already calls this, before the field is set
        if (onSelectionChanged != null) onSelectionChanged.onSelectionChanged(selStart, selEnd);
    }
}
