/*
 * Base of the app's HTTP clients. Each subclass request method puts a new AsyncHttpClient into the
 * shared static httpclient. It then wraps its listener in Reply, which parses the JSON body with a
 * Parse function and reports to a Success or Failure callback on the main thread. Hits whose reply
 * is never read go through hitclient with an empty handler. postSync runs blocking uploads and
 * hands the reply text back to the caller. getModelList and getModelNewFile read cached models
 * from ZSharePref instead of the network.
 */
package com.draletec.becradio.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.model.RadioStationFile;
import com.draletec.becradio.model.RadioStationMenu;
import com.draletec.becradio.util.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.privolor.libs.fn.ZSharePref;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ApiClient {

    /** Client of the latest request; each request method replaces it. */
    protected static AsyncHttpClient httpclient = new AsyncHttpClient();
    /** Shared client for hits whose reply is ignored. */
    private static final AsyncHttpClient hitclient = new AsyncHttpClient();

    /**
     * Fire-and-forget GET. Safe from any thread: a handler made on a thread without a Looper runs
     * its (empty) callbacks on the request thread.
     */
    public static void get(Context context, String url) {
        hitclient.get(url, new AsyncHttpResponseHandler());
    }

    /**
     * Reads the station menu cached under RadioStationMenu's serial version UID. Any exception is
     * logged and turns into null, including a stored object of another type failing the cast, so
     * callers must treat null as nothing cached.
     */
    public static RadioStationMenu getModelList(Context context) {
        try {
            return (RadioStationMenu) ZSharePref.getModel(context, RadioStationMenu.getSerialVersionUID());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same lookup for the station file, keyed by RadioStationFile's serial version UID, with
     * null on any exception.
     */
    public static RadioStationFile getModelNewFile(Context context) {
        try {
            return (RadioStationFile) ZSharePref.getModel(context, RadioStationFile.getSerialVersionUID());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels, interrupting if running, the requests tied to this context on the client now held
     * in httpclient. Every request method swaps in a new client, so this reaches only requests
     * started since the last swap. Requests on hitclient are not reached.
     */
    public static void cancelRequest(Context context) {
        httpclient.cancelRequests(context, true);
    }

    public static void logoutBEC(Context context) {
        // Sign-out names the device by its stored install UUID, and the empty handler means the
        // reply is never read.
        hitclient.post(URLS.URL.LOG_OUT.GETURL(), ApiClientParameter.params("device_id", ApiClientParameter.getDeviceId(context)), new AsyncHttpResponseHandler());
    }

    /** Blocking POST (multipart when params hold a file); returns the reply text, throws on failure. */
    protected static String postSync(Context context, String url, RequestParams params) throws IOException {
        // One-element arrays let the anonymous handler write results that this method reads
        // afterwards. SyncHttpClient runs the callbacks on this thread before post returns, so
        // they are filled in by the check below.
        final String[] reply = new String[1];
        final Throwable[] failure = new Throwable[1];
        new SyncHttpClient().post(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A missing body becomes "" rather than null, so a null reply[0] means onSuccess
                // never ran.
                reply[0] = responseBody == null ? "" : new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failure[0] = error;
            }
        });
        // failure[0] becomes the IOException's cause, so the caller keeps the loopj error.
        if (reply[0] == null)
            throw new IOException("Request to " + url + " failed", failure[0]);
        Log.i(AppConfig.TAG, reply[0]);
        return reply[0];
    }

    protected interface Parse<T> {
        T parse(JSONObject json) throws JSONException;
    }

    protected interface Success<T> {
        void onDownloadSuccess(String tag, T model);
    }

    protected interface Failure {
        void onDownloadError(String tag, String message);
    }

    /**
     * Parses a JSON reply and calls back on the main thread: a parsed model goes to success; a
     * failed request, an unreadable reply or a null model goes to failure. The tag is the URL.
     */
    protected static class Reply<T> extends AsyncHttpResponseHandler {
        private final String tag;
        private final Parse<T> parse;
        private final Success<T> success;
        private final Failure failure;

        protected Reply(String tag, Parse<T> parse, Success<T> success, Failure failure) {
            this.tag = tag;
            this.parse = parse;
            this.success = success;
            this.failure = failure;
        }

        /**
         * Each message the handler sends is reposted to the main looper before dispatch, so
         * Success and Failure run on the UI thread whatever thread started the request.
         */
        @Override
        protected void sendMessage(final Message msg) {
            new Handler(Looper.getMainLooper()).post(() -> handleMessage(msg));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // model stays null in three cases: the body is missing, the body is not a JSON object
            // (a top-level "[]" makes the JSONObject constructor throw), or parse returns null.
            // All three end in failure.
            T model = null;
            if (responseBody != null) {
                Log.i(AppConfig.TAG, new String(responseBody));
                try {
                    model = parse.parse(new JSONObject(new String(responseBody)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (model != null)
                success.onDownloadSuccess(tag, model);
            else
                failure.onDownloadError(tag, "The server sent an unreadable reply");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // loopj passes status 0 when no HTTP status was received, for example on a refused
            // connection. A real status such as 404 gives "The server answered with error 404".
            failure.onDownloadError(tag, statusCode == 0 ? "Cannot connect to the server" : "The server answered with error " + statusCode);
        }
    }
}
