/*
 * Builds a popup whose content is one LinearLayout of text rows, one row per added item, and drops
 * it below the anchor on show. A click on a row passes its position and action id to the listener
 * and then dismisses the popup. The listener is read only when a row is clicked, so it can be set
 * at any time before that.
 */
package com.draletec.becradio.views.dropdowmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup under its anchor listing its action items, one after another in the given orientation
 * (LinearLayout.HORIZONTAL 0 or VERTICAL 1). A click reports the item and closes the popup.
 */
public class QuickAction {
    private final Context context;
    private final LinearLayout items;
    private final PopupWindow popup;
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
        items = new LinearLayout(context);
        items.setOrientation(orientation);
        // The final true makes the popup focusable, so it takes touches and key events while it
        // shows.
        popup = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // a background lets a touch outside the popup close it
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        // The position is the row count before this row is added, so rows are numbered 0, 1, 2 in
        // the order they were added.
        final int pos = items.getChildCount();
        // 12 dp converted to pixels: on a density-2 screen this is 24 px of padding on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.WHITE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setBackgroundResource(item.getBackgroundResId());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(QuickAction.this, pos, item.getActionId());
                popup.dismiss();
            }
        });
        items.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
