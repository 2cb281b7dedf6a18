package com.bradatra.socket.helper;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ServerClient {

    // The server setting (system property "fleet.server") replaces the fixed address when it is set.
    public static final String BASE_URL = System.getProperty("fleet.server", "http://203.0.113.10") + "/app/";


    private static AsyncHttpClient client = new AsyncHttpClient();
    public static final int UPDATE_INTERVAL_IN_MILLISECONDS = 10 * 60 * 1000;

    public static final int FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // key used for the broadcast receiver
    public static final String KEY_BROADCAST_RECEIVER = "broadcast";

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Log.d("Server URL : ", BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }

    private static AsyncHttpClient getClient() {
        client.setTimeout(20000);
        return client;
    }
}
