package com.draletec.becradio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingParserTest {

    /** The cover tap opens the song's link: a JSON null or absent link stays null, a given one is kept. */
    @Test
    public void songLink() throws Exception {
        String song = "{'name':'N','artist':'A','coverImage':'http://H/c.png'";
        assertNull(NowPlayingParser.parserNowSong(new JSONObject(song + ",'link':null}")).getLink());
        assertNull(NowPlayingParser.parserNowSong(new JSONObject(song + "}")).getLink());
        assertEquals("http://H/s", NowPlayingParser.parserNowSong(new JSONObject(song + ",'link':'http://H/s'}")).getLink());
    }
}
