/*
 * Parses a one-station reply with RadioStationMenuParser, stores the result through ZSharePref
 * under RadioStationMenu's serial version UID and reads it back. It then checks that the nested
 * parts of the station come through both steps: both stream qualities, the social link and icon,
 * the menu entries with their type id, name and link, and the feeling's message and image.
 * org.json's lenient parsing accepts the single-quoted JSON in REPLY.
 */
package com.draletec.becradio.parser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.draletec.becradio.model.Radio;
import com.draletec.becradio.model.RadioStationMenu;
import com.privolor.libs.fn.ZSharePref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioStationMenuParserTest {

    /**
     * One station with two menu entries, of which only the second carries a link, plus one social
     * entry and one feeling. The assertions below take values from each of these parts.
     */
    private static final String REPLY = "{'results':{'lastUpdate':'2024-01-01 00:00:00','radios':[{'id':'1','becStationId':'11',"
            + "'name':'St','color':{'mainTheme':'#202020','nameAndArtist':'#FFFFFF'},'jingle':'','tel':'021',"
            + "'social':[{'name':'fb','url':'http://H/fb','icon':'http://H/fb.png'}],"
            + "'streamingURL':{'low':'http://H/low.mp3','high':'http://H/high.mp3'},"
            + "'apiURL':{'webcamURL':'w','chartURL':'c','nowPlayingURL':'n','videosURL':'v','promotionURL':'p','chatLogURL':'cl',"
            + "'bottomBannerURL':'b','highlightPromotionURL':'h','postChatURL':'pc','truehitzURL':'t','googleAdsUnit':'','tritonStationName':''},"
            + "'menu':[{'id':'1','thumbnail':'http://H/m.png','name':'Now Playing','type':{'id':'13','name':'np'}},"
            + "{'id':'2','thumbnail':'http://H/p.png','name':'Playlist','type':{'id':'14','name':'pl'},'link':'http://H/pl'}],"
            + "'feeling':[{'id':'3','name':'Happy','message':'so happy','image':'http://H/f.png'}]}]}}";

    @Test
    public void parsedStationListIsKeptAsSplashStoresIt() throws Exception {
        RadioStationMenu parsed = RadioStationMenuParser.parser(new JSONObject(REPLY));
        // SplashActivity keeps the reply with ZSharePref and reads it back on the next start
        Context context = RuntimeEnvironment.getApplication();
        // Every assertion reads from the object that getModel returns, not from parsed. A field
        // the parser fills but the stored form loses therefore still fails the test.
        ZSharePref.putModel(context, RadioStationMenu.getSerialVersionUID(), parsed);
        RadioStationMenu menu = (RadioStationMenu) ZSharePref.getModel(context, RadioStationMenu.getSerialVersionUID());

        assertEquals(1, menu.getRadios().size());
        Radio radio = menu.getRadios().get(0);
        assertEquals("http://H/low.mp3", radio.getStreamingURL().getLow());
        assertEquals("http://H/high.mp3", radio.getStreamingURL().getHigh());
        assertEquals("http://H/fb", radio.getSocials().get(0).getUrl());
        assertEquals("http://H/fb.png", radio.getSocials().get(0).getIcon());
        assertEquals(2, radio.getMenu().size());
        assertEquals("13", radio.getMenu().get(0).getType().getId());
        assertEquals("Playlist", radio.getMenu().get(1).getName());
        assertEquals("http://H/pl", radio.getMenu().get(1).getLink());
        assertEquals("so happy", radio.getFeelings().get(0).getMessage());
        assertEquals("http://H/f.png", radio.getFeelings().get(0).getImage());
    }
}
