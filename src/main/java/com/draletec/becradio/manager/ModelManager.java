/*
 * Stores and loads serialized Station objects in preferences through ZSharePref under two keys:
 * the current station under the text of Station's serial version, and the whole list under a fixed
 * key. Read and write failures are printed and then swallowed. A failed read therefore looks like
 * nothing stored, and a failed write leaves the old value in place.
 */
package com.draletec.becradio.manager;

import android.content.Context;

import com.draletec.becradio.model.Station;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The stations built at start-up and the one being listened to, kept in preferences.
 */
public class ModelManager {

    private static final String RADIO_STATION_MODEL = "SHAREPREF_RADIO_STATION_MODEL";

    /**
     * null when no station is picked.
     */
    public static Station getCurrentRadioStation(Context context) {
        // The key is the text from Station.getSerialVersionUID rather than a named constant.
        return (Station) getModel(context, Station.getSerialVersionUID());
    }

    public static void saveCurrentRadioStation(Context context, Station station) {
        putModel(context, Station.getSerialVersionUID(), station);
    }

    /**
     * Empty before the first start-up has built the list.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Station> getRadioStationModel(Context context) {
        ArrayList<Station> stations = (ArrayList<Station>) getModel(context, RADIO_STATION_MODEL);
        // A missing or unreadable list gives a new empty list, not null, so callers can iterate
        // without a check.
        return stations != null ? stations : new ArrayList<Station>();
    }

    public static void saveRadioStationModel(Context context, ArrayList<Station> stations) {
        putModel(context, RADIO_STATION_MODEL, stations);
    }

    private static Object getModel(Context context, String key) {
        try {
            return ZSharePref.getModel(context, key);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void putModel(Context context, String key, java.io.Serializable model) {
        try {
            ZSharePref.putModel(context, key, model);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
