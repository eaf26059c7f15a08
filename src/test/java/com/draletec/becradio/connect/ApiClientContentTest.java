/*
 * Each test points a Constants URL, or passes a URL directly, at a path under S1 and calls one
 * client method with a listener. It reads the delivered result with next() and checks its fields.
 * Calls that take no listener are instead confirmed by waiting on the server's own state. The
 * tests cover now playing, chart, playlist, videos, webcams, promotions, ads, chat and a failed
 * connection.
 */
package com.draletec.becradio.connect;

import static com.draletec.becradio.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetAdsListener;
import com.draletec.becradio.listener.GetChartListener;
import com.draletec.becradio.listener.GetNowPlayingListener;
import com.draletec.becradio.listener.GetProHilightListener;
import com.draletec.becradio.listener.GetPromotionListener;
import com.draletec.becradio.listener.GetResponseListener;
import com.draletec.becradio.listener.GetVideoListener;
import com.draletec.becradio.listener.GetWebcamListener;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.model.Chart;
import com.draletec.becradio.model.NowPlaying;
import com.draletec.becradio.model.Promotion;
import com.draletec.becradio.model.PromotionItem;
import com.draletec.becradio.model.Response;
import com.draletec.becradio.model.Video;
import com.draletec.becradio.model.WebcamObject;
import com.draletec.becradio.util.Constants;
import com.privolor.libs.fn.ZSharePref;

import org.junit.Test;

/** The clients of the per-station URLs that the station list names. */
public class ApiClientContentTest extends ServerTest {
    /**
     * The base of every per-station path the tests request. The last test uses the same host on
     * another port instead.
     */
    private static final String S1 = "https://cms.media-host.example/station/1/";

    @Test
    public void nowPlayingMovesOnWithTheClockAndIsKept() throws Exception {
        Constants.NOW_PLAYING = S1 + "nowplaying";
        ApiClientNowPlaying.getNowplaying(context, "1", listener(GetNowPlayingListener.class));
        NowPlaying first = next();
        // Moves the server clock on by the seconds left in the current song. For example, a total
        // of 240 with 90 played moves it 150 s, so the next reply should show the former next song
        // as now playing.
        server.advanceClock(first.getDjInfo().getSecondTotal() - first.getDjInfo().getSecondPlay());
        ApiClientNowPlaying.getNowplaying(context, "1", listener(GetNowPlayingListener.class));
        NowPlaying second = next();
        assertEquals(first.getNextSong().getName(), second.getNowSong().getName());
        assertNotNull(second.getDjInfo().getScheduleTime());
        // The latest reply is expected to be kept in preferences under this key. It must match the
        // second reply, not the first.
        NowPlaying kept = (NowPlaying) ZSharePref.getModel(context, KEYS.KEY.SHAREPREF_MODEL_NOWPLAYING.GETKEY());
        assertEquals(second.getNowSong().getName(), kept.getNowSong().getName());
    }

    @Test
    public void chartRanksSongsWithTheirStatus() {
        Constants.CHART = S1 + "chart";
        ApiClientChart.getChart(context, "1", listener(GetChartListener.class));
        Chart chart = next();
        assertEquals(4, chart.getChartItems().size());
        assertEquals("Rain Dance", chart.getChartItems().get(0).getName());
        assertEquals("1", chart.getChartItems().get(0).getRanking());
        assertEquals(1, chart.getChartItems().get(0).getStatus().getId());
    }

    @Test
    public void playlistIsSearchedAndPaged() {
        // The query lanterns on page 1 narrows the list to two songs. An empty query on page 2
        // pages through the full list, whose second page starts with the chart's top song.
        ApiClientPlaylist.getPlaylist(context, S1 + "playlist", "lanterns", "1", listener(GetChartListener.class));
        Chart found = next();
        assertEquals(2, found.getChartItems().size());
        assertEquals("The Lanterns", found.getChartItems().get(1).getArtist());
        ApiClientPlaylist.getPlaylist(context, S1 + "playlist", "", "2", listener(GetChartListener.class));
        Chart page2 = next();
        assertEquals("2", page2.getPageInfo().getNumber());
        assertEquals("Rain Dance", page2.getChartItems().get(0).getName());
    }

    @Test
    public void videosAreSearchedAndAViewIsCounted() {
        Constants.VIDEO = S1 + "videos";
        ApiClientVideo.getVideo(context, "1", "1", "official", listener(GetVideoListener.class));
        Video video = next();
        assertEquals(2, video.getTotalNumberOfEntities());
        assertEquals("1200", video.getVideoItems().get(0).getViews());
        assertTrue(video.getVideoItems().get(1).getUrl().contains("="));
        ApiClientVideo.viewVideo(context, "1");
        // viewVideo takes no listener, so the test waits for the server's count to rise from the
        // listed 1200 to 1201.
        waitFor(() -> server.views(1) == 1201);
    }

    @Test
    public void webcamsArrive() {
        Constants.WEBCAM = S1 + "webcam";
        ApiClientWebcam.getWebcam(context, "1", listener(GetWebcamListener.class));
        WebcamObject cams = next();
        assertEquals(2, cams.getWebcams().size());
        assertEquals("Studio 2", cams.getWebcams().get(1).getName());
    }

    @Test
    public void promotionsArePagedAndOneIsHighlighted() {
        Constants.PROMOTION = S1 + "promotion";
        Constants.PROMOTION_HILIGHT = S1 + "highlight";
        // Only page 2 is requested, yet the total counts all 3 promotions across pages.
        ApiClientPromotion.getPromotion(context, "1", "2", listener(GetPromotionListener.class));
        Promotion page2 = next();
        assertEquals(3, page2.getTotalNumberOfEntities());
        assertEquals("Meet the DJ", page2.getPromotionItems().get(0).getTitle());
        ApiClientPromotion.getHilight(context, "1", listener(GetProHilightListener.class));
        PromotionItem highlight = next();
        assertEquals("Win concert tickets", highlight.getTitle());
        assertEquals(1, highlight.getNewPromotion());
    }

    @Test
    public void vastAdOfAScreenArrives() {
        // The at parameter names the screen, and the impression link checked below ends with that
        // same screen name.
        ApiClientAds.getVastAds(context, S1 + "vast?at=chart", listener(GetAdsListener.class));
        AdFullScreen ad = next();
        assertEquals("5", ad.getSkipTime());
        assertEquals("http://www.media-host.example/ads/impression/1/chart", ad.getImpressionLink().get(0));
    }

    @Test
    public void chatMessageIsPostedAndHeld() throws Exception {
        Constants.CHAT_POST = S1 + "chatpost";
        // The reply only confirms the post. The server's chat for station 1 is then checked to
        // hold the exact message text.
        ApiClientChat.postMsg(context, "1", "1", "nok", "Rain Dance please", listener(GetResponseListener.class));
        assertEquals("ok", ((Response) next()).getStatus());
        assertEquals("Rain Dance please", server.chat("1").get(0).getString("message"));
    }

    @Test
    public void failedRequestReportsAnError() {
        // The same host on port 8443, where the test expects no connection. The listener then gets
        // the error text instead of a Chart.
        Constants.CHART = "https://cms.media-host.example:8443/station/1/chart";
        ApiClientChart.getChart(context, "1", listener(GetChartListener.class));
        assertEquals("Cannot connect to the server", next());
    }
}
