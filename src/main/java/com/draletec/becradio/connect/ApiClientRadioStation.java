/*
 * Syncs the station catalogue. checkUpdate asks the CHECK_UPDATE URL whether the stored data is
 * outdated, getModelList downloads the station menu, and getNewFile downloads the station file.
 * The versionCode field links the first two: checkUpdate records the version it sent, and
 * getModelList sends it again and stores it as the app version once the menu arrives. checkUpdate
 * therefore has to run first for getModelList to send and save a version.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.listener.GetRedioStationListener;
import com.draletec.becradio.listener.GetRedioStationMenuListener;
import com.draletec.becradio.listener.GetUpdateInfoListener;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.parser.RadioStationMenuParser;
import com.draletec.becradio.parser.RadioStationParser;
import com.draletec.becradio.parser.UpdateInfoParser;
import com.loopj.android.http.AsyncHttpClient;
import com.privolor.libs.fn.ZSharePref;

public class ApiClientRadioStation extends ApiClient {

    /** App version sent with the last update check; stored once the station list it asked for arrives. */
    private static String versionCode;

    public static void checkUpdate(Context context, String lastUpdate, String versionCode, String lastFileUpdate, GetUpdateInfoListener listener) {
        // Set before the request goes out, so a getModelList started while this check is still
        // running already sends this version.
        ApiClientRadioStation.versionCode = versionCode;
        String url = URLS.URL.CHECK_UPDATE.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("last_update", lastUpdate, "version_code", versionCode, "last_file_update", lastFileUpdate),
                new Reply<>(url, UpdateInfoParser::parser, listener::onDownloadSuccess, listener::onDownloadError));
    }

    public static void getModelList(final Context context, final GetRedioStationMenuListener listener) {
        String url = URLS.URL.RADIO_STATION_MENU.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("version_code", versionCode),
                new Reply<>(url, RadioStationMenuParser::parser, (tag, menu) -> {
                    // If checkUpdate has not run in this process, versionCode is null. The
                    // parameter is then dropped from the request and the stored app version is
                    // left unchanged.
                    if (versionCode != null)
                        ZSharePref.putString(context, KEYS.KEY.SHAREPREF_APP_VERSION.GETKEY(), versionCode);
                    listener.onDownloadSuccess(tag, menu);
                }, listener::onDownloadError));
    }

    public static void getNewFile(Context context, String lastFileUpdate, String versionCode, GetRedioStationListener listener) {
        String url = URLS.URL.RADIO_STATION.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, ApiClientParameter.params("last_file_update", lastFileUpdate, "version_code", versionCode),
                new Reply<>(url, json -> {
                    RadioStationFile file = RadioStationParser.parser(json);
                    // A file whose result is null counts as no model, so Reply reports an
                    // unreadable reply instead of passing an empty file to the listener.
                    return file != null && file.getResult() != null ? file : null;
                }, listener::onDownloadSuccess, listener::onDownloadError));
    }
}
