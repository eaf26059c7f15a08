/*
 * Runs CopyFile over the bec_resource asset folder into the app folder, collecting each name it
 * reports through the callback. It then expects the last report to contain the islastfile marker,
 * each reported name to resolve to a file when appended to AppConfig.getPath, and stations 1 and 2
 * to each have a logo, default image and background image there.
 */
package com.draletec.becradio.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rallafen.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CopyFileTest {

    @Test
    public void copiesTheStationFilesIntoTheAppFolderAndReportsTheMarkerLast() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> reported = new ArrayList<>();
        // as SplashActivity.setResource calls it
        new CopyFile(context, context.getString(R.string.app_folder) + "/", reported::add).copyFileOrDir("bec_resource");

        assertTrue(reported.get(reported.size() - 1).contains("islastfile"));
        String path = AppConfig.getPath(context);
        for (String name : reported)
            assertTrue(name, new File(path + name).isFile());
        // the files SplashActivity.LoadImage builds each station from
        for (String id : new String[]{"1", "2"})
            for (String file : new String[]{"logo.png", "default_image.png", "background_image.jpg"})
                assertTrue(id + "/" + file, new File(path + id + "/" + file).isFile());
    }
}
