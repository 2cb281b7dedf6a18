package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class ServerClient {

    // The server setting (system property "fleet.server") replaces the fixed address when it is set.
    public static final String BASE_URL = System.getProperty("fleet.server", "http://203.0.113.10") + "/app/";


    // Each request keeps its connection in a context of its own: with loopj's one shared context,
    // requests running side by side read each other's connection and fail at random.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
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
