/*
 * Drives the static API clients for the update check, station menu, new files, venues, member
 * points and the policy against the test server, and checks the models they deliver. Each call
 * gets a proxy listener from ServerTest, and next() waits for the one argument that callback
 * stored. Calls and their next() reads must therefore stay paired and in order. The server is
 * reset and member 1 is signed in before every test.
 */
package com.draletec.becradio.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draletec.becradio.listener.GetLocationListener;
import com.draletec.becradio.listener.GetRedioStationListener;
import com.draletec.becradio.listener.GetRedioStationMenuListener;
import com.draletec.becradio.listener.GetUpdateInfoListener;
import com.draletec.becradio.model.MyFile;
import com.draletec.becradio.model.Policy;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.model.RadioStationMenu;
import com.draletec.becradio.model.UpdateInfo;
import com.draletec.becradio.model.Venue;

import org.junit.Test;

import java.util.List;

/** The clients of start-up (update check, station list, files), venues, points and the policy. */
public class ApiClientServiceTest extends ServerTest {

    @Test
    public void checksForUpdatesThenGetsStationsAndNewFiles() {
        // next() returns whatever the callback received, so an error message arriving instead of
        // an UpdateInfo fails here with a ClassCastException.
        ApiClientRadioStation.checkUpdate(context, "", "120", "2024-02-15 00:00:00", listener(GetUpdateInfoListener.class));
        UpdateInfo info = next();
        assertFalse(info.isUpdate());
        assertFalse(info.isFilesUpdate());
        assertEquals("1", info.getForceUpdate().getType().getId());
        ApiClientRadioStation.getModelList(context, listener(GetRedioStationMenuListener.class));
        RadioStationMenu menu = next();
        assertEquals(3, menu.getRadios().size());
        assertEquals(14, menu.getRadios().get(0).getMenu().size());
        ApiClientRadioStation.getNewFile(context, "2024-02-15 00:00:00", "199", listener(GetRedioStationListener.class));
        // next() infers its type from the assignment target; here the result is dereferenced at
        // once, so the cast to RadioStationFile supplies that type.
        List<MyFile> files = ((RadioStationFile) next()).getResult().getMyFiles();
        assertEquals(2, files.size());
        assertEquals(3, files.get(0).getRadioId());
        assertTrue(files.get(0).getUrl().endsWith("/files/3/default_image.png"));
    }

    @Test
    public void venuesComeNearestFirst() {
        // The location is sent as one "lat,lng" string; the order of the two venue names below is
        // the order the reply lists them for that point.
        ApiClientLocation.getVennues(context, "13.7300,100.5400", listener(GetLocationListener.class));
        List<Venue> venues = next();
        assertEquals("Lumpini Park", venues.get(0).getName());
        assertEquals("Rallafen Studio", venues.get(1).getName());
    }

    @Test
    public void pointsOfTheMemberArrive() {
        ApiClientPoint.getPoint(context, "101", listener(ApiClientPoint.Listener.class));
        assertNotNull(next());
        // The request records member_id 1, the signed-in user from ServerTest, even though 101 is
        // the argument passed to getPoint.
        assertEquals("1", server.calls("media-host.example/udt58289/pointmanApp.php").get(0).get("member_id"));
    }

    @Test
    public void policyArrivesAsTheServerHoldsIt() {
        // Changing the served policy first shows that the date comes from the reply and is not a
        // fixed value.
        server.policy("updated_at", "2024-06-01 00:00:00");
        ApiClientPolicy.getPolicy(context, listener(ApiClientPolicy.Listener.class));
        Policy policy = next();
        assertEquals("2024-06-01 00:00:00", policy.getUpdatedAt());
        assertEquals("https://cms.media-host.example/page/revoke", policy.getRevokeUrl());
    }
}
