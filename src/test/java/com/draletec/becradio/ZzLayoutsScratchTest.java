package com.draletec.becradio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.rallafen.radio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzLayoutsScratchTest {
    @Test
    public void inflateAll() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ls = {R.layout.fragment_nowplaying, R.layout.fragment_chart, R.layout.list_item_chart, R.layout.fragment_talktodj,
                R.layout.fragment_soundrequest, R.layout.dialog_sound_request, R.layout.list_item_soundrequest, R.layout.fragment_promotion,
                R.layout.list_item_promotion, R.layout.fragment_venue, R.layout.list_item_venue, R.layout.fragment_video, R.layout.grid_item_video,
                R.layout.fragment_webcam, R.layout.fragment_webcamvideo, R.layout.fragment_webview, R.layout.fragment_lyric,
                R.layout.list_item_ldrhistory, R.layout.list_item_talktodj};
        for (int l : ls) {
            FrameLayout parent = new FrameLayout(a);
            View v = LayoutInflater.from(a).inflate(l, parent, false);
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 1080, v.getMeasuredHeight());
            System.out.println("OK " + a.getResources().getResourceEntryName(l) + " h=" + v.getMeasuredHeight());
        }
        View np = LayoutInflater.from(a).inflate(R.layout.fragment_nowplaying, new FrameLayout(a), false);
        np.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        System.out.println("cover container h=" + np.findViewById(R.id.container_cover).getMeasuredHeight() + " density=" + a.getResources().getDisplayMetrics().density);
    }
}
