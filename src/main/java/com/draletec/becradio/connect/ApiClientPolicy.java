/*
 * Fetches the app's policy from the POLICY URL with no parameters, letting Gson map the reply's
 * JSON text onto Policy. Reply hands the result to the listener on the main thread, and its
 * failure callback is an empty lambda.
 */
package com.draletec.becradio.connect;

import android.content.Context;

import com.draletec.becradio.enums.URLS;
import com.draletec.becradio.model.Policy;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

public class ApiClientPolicy extends ApiClient {

    public interface Listener {
        void onGetPolicy(Policy p);
    }

    /** Called back only when a Policy arrives. */
    public static void getPolicy(Context context, final Listener listener) {
        String url = URLS.URL.POLICY.GETURL();
        httpclient = new AsyncHttpClient();
        httpclient.get(context, url, new Reply<>(url, json -> new Gson().fromJson(json.toString(), Policy.class), (tag, policy) -> listener.onGetPolicy(policy), (tag, message) -> {}));
    }
}
