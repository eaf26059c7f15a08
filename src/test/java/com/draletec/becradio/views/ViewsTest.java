package com.draletec.becradio.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletec.becradio.views.dropdowmenu.ActionItem;
import com.draletec.becradio.views.dropdowmenu.QuickAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void progressWheelDrawsTheArcItIsGiven() {
        ProgressWheel wheel = new ProgressWheel(context, null);
        wheel.layout(0, 0, 100, 100);
        wheel.setProgress(90);
        final List<Float> sweeps = new ArrayList<>();
        wheel.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        });
        assertEquals(90f, sweeps.get(sweeps.size() - 1), 0f);
    }

    @Test
    public void expandedGridMeasuresEveryRow() {
        ExpandableHeightGridView grid = new ExpandableHeightGridView(context, null);
        grid.setNumColumns(2);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return 10; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = new View(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return cell;
            }
        });
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        int inScrollView = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        grid.measure(width, inScrollView);
        assertEquals(40, grid.getMeasuredHeight());
        grid.setExpanded(true);
        grid.measure(width, inScrollView);
        assertEquals(5 * 40, grid.getMeasuredHeight());
    }

    @Test
    public void quickActionReportsTheClickedRowAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        QuickAction quickAction = new QuickAction(activity, LinearLayout.VERTICAL);
        quickAction.addActionItem(new ActionItem(3, "call", null, android.R.color.black));
        quickAction.addActionItem(new ActionItem(4, "sound", null, android.R.color.black));
        final int[] clicked = new int[2];
        quickAction.setOnActionItemClickListener((source, pos, actionId) -> {
            clicked[0] = pos;
            clicked[1] = actionId;
        });
        quickAction.show(anchor);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals("sound", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertArrayEquals(new int[]{1, 4}, clicked);
        assertFalse(popup.isShowing());
    }
}
