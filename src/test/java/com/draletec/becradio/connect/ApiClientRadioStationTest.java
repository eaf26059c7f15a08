package com.draletec.becradio.connect;

import static com.draletec.becradio.TestServer.server;
import static com.draletec.becradio.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draletec.becradio.listener.GetRedioStationListener;
import com.draletec.becradio.listener.GetRedioStationMenuListener;
import com.draletec.becradio.listener.GetUpdateInfoListener;
import com.draletec.becradio.model.MyFile;
import com.draletec.becradio.model.Radio;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.model.RadioStationMenu;
import com.draletec.becradio.model.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientRadioStationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    @Test
    public void checksForUpdatesThenGetsStationsAndNewFiles() {
        server();
        ApiClientRadioStation.checkUpdate2(context, "", "120", "2024-02-15 00:00:00", new GetUpdateInfoListener() {
            public void onDownloadSuccess(String tag, UpdateInfo info) { got.add(info); }
            public void onDownloadError(String tag, String message) { got.add(message); }
        });
        waitFor(() -> got.size() == 1);
        UpdateInfo info = (UpdateInfo) got.get(0);
        assertFalse(info.isUpdate());
        assertFalse(info.isFilesUpdate());
        assertEquals("1", info.getForceUpdate().getType().getId());

        ApiClientRadioStation.getModelList(context, new GetRedioStationMenuListener() {
            public void onDownloadSuccess(String tag, RadioStationMenu menu) { got.add(menu); }
            public void onDownloadError(String tag, String message) { got.add(message); }
        });
        waitFor(() -> got.size() == 2);
        RadioStationMenu menu = (RadioStationMenu) got.get(1);
        assertEquals(3, menu.getRadios().size());
        Radio hits = menu.getRadios().get(0);
        assertEquals(14, hits.getMenu().size());
        assertEquals("https://cms.media-host.example/station/1/nowplaying", hits.getApiURL().getNowPlayingURL());

        ApiClientRadioStation.getNewFile(context, "2024-02-15 00:00:00", "199", new GetRedioStationListener() {
            public void onDownloadSuccess(String tag, RadioStationFile file) { got.add(file); }
            public void onDownloadError(String tag, String message) { got.add(message); }
        });
        waitFor(() -> got.size() == 3);
        List<MyFile> files = ((RadioStationFile) got.get(2)).getResult().getMyFiles();
        assertEquals(2, files.size());
        assertEquals(3, files.get(0).getRadioId());
        assertEquals("default_image.png", files.get(0).getName());
        assertTrue(files.get(0).getUrl().endsWith("/files/3/default_image.png"));
    }
}
