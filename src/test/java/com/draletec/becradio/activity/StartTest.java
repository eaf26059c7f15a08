package com.draletec.becradio.activity;

import static org.junit.Assert.assertNotNull;

import com.draletec.becradio.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickStation() throws Exception {
        MainActivity main = Host.launch(a -> { });
        Host.pickStation(main, "Rallafen Hits");
        assertNotNull(main);
    }
}
