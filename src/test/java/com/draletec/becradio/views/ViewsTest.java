/*
 * Checks the app's custom views under Robolectric: the arc ProgressWheel draws,
 * ExpandableHeightGridView's height before and after expansion, the rows and click handling of
 * QuickAction's popup, and how ZImageView and BannerView load images from the test server. The two
 * image tests send AQuery's callback exceptions into a list through callbackFaults and count
 * thumbnail requests with fetches. A fault inside a load callback, or an extra rotation timer,
 * therefore shows up as a failed assertion.
 */
package com.draletec.becradio.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import com.androidquery.util.AQUtility;
import com.draletec.becradio.Host;
import com.draletec.becradio.TestServer;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.views.dropdowmenu.ActionItem;
import com.draletec.becradio.views.dropdowmenu.QuickAction;
import com.privolor.libs.customs.view.BannerView;
import com.privolor.libs.customs.view.ZImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void progressWheelDrawsTheArcItIsGiven() {
        ProgressWheel wheel = new ProgressWheel(context, null);
        wheel.layout(0, 0, 100, 100);
        wheel.setProgress(90);
        final List<Float> sweeps = new ArrayList<>();
        // A Canvas subclass records each sweep angle instead of drawing. The last angle is taken
        // as the progress arc, so arcs drawn earlier in the same pass do not matter.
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
        // Ten 40-pixel cells in two columns make five rows. With an UNSPECIFIED height, as a grid
        // gets inside a ScrollView, the plain grid is expected to report one row, 40. Once
        // expanded it reports all rows, 5 × 40 = 200.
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
        // The second row must report position 1 and action id 4, so the listener gets the row
        // index as pos and the id given to ActionItem as actionId.
        quickAction.setOnActionItemClickListener((source, pos, actionId) -> {
            clicked[0] = pos;
            clicked[1] = actionId;
        });
        quickAction.show(anchor);

        // Robolectric's shadow of the application keeps the most recently shown PopupWindow. Its
        // content view is expected to hold one TextView per item in the order added, and a click
        // must also dismiss the popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals("sound", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertArrayEquals(new int[]{1, 4}, clicked);
        assertFalse(popup.isShowing());
    }

    @Test
    public void urlImagesShowNothingForAMissingImage() throws Exception {
        StandInServer server = TestServer.server();
        List<Throwable> faults = callbackFaults();
        String missing = AppConfig.youtubeThumnailUrl + "none/0.jpg";
        new ZImageView(context).setImageUrl(missing);
        new BannerView(context).setImageUrl(list(missing), list("link"));
        // Waits until both views, one request each, have asked for this path, then idles so their
        // callbacks run. Any exception AQuery reports from them makes faults non-empty.
        TestServer.waitFor(() -> server.calls("img.youtube.com/vi/none/0.jpg").size() == 2);
        Host.idle(500);
        assertEquals(new ArrayList<Throwable>(), faults);
    }

    @Test
    public void bannerRotatesOnOneTimerThroughSlowLoadsAndStopsWhenRemoved() throws Exception {
        StandInServer server = TestServer.server();
        List<Throwable> faults = callbackFaults();
        String a = "yt9001/0.jpg", b = "yt9003/0.jpg";
        ArrayList<String> urls = list(AppConfig.youtubeThumnailUrl + a, AppConfig.youtubeThumnailUrl + b), links = list("link a", "link b");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        // No start delay and a 100 ms period make the rotation timer fire many times inside the
        // idle windows below.
        banner.setTimeOffset(0);
        banner.setTimePeriod(100);
        banner.setImageUrl(urls, links);
        TestServer.waitFor(() -> fetches(server, b) > 0);
        // Setting the same URLs again after the second image has been requested must not start a
        // second timer; the load count below would catch one.
        banner.setImageUrl(urls, links);
        Host.idle(300);
        Thread.sleep(500); // the main thread is busy while the timer's loads come in
        Host.idle(300);
        assertEquals(new ArrayList<Throwable>(), faults);

        // Worked bound: about 1000 ms at one load per 100 ms tick allows about 10 loads, plus 2 of
        // slack. Two running timers would load about twice as often and go past it.
        long start = System.currentTimeMillis(), loads = fetches(server, a, b);
        Host.idle(1000);
        assertTrue(fetches(server, a, b) - loads <= (System.currentTimeMillis() - start) / 100 + 2);

        // Replacing the content view detaches the banner. After 200 ms for loads already under
        // way, no further thumbnail request may arrive in the next 500 ms.
        activity.setContentView(new View(activity));
        Host.idle(200);
        loads = fetches(server, a, b);
        Host.idle(500);
        assertEquals(loads, fetches(server, a, b));
    }

    /** What AQuery catches in the views' load callbacks. */
    private static List<Throwable> callbackFaults() {
        List<Throwable> faults = new ArrayList<>();
        AQUtility.setExceptionHandler((thread, e) -> faults.add(e));
        return faults;
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Requests are counted under host plus path, the key the test server records for outside
     * hosts.
     */
    private static long fetches(StandInServer server, String... paths) {
        long n = 0;
        for (String path : paths) n += server.calls("img.youtube.com/vi/" + path).size();
        return n;
    }
}
