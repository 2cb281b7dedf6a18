/*
 * Turns the server's JSON reply to an acknowledgement request into one of two AckLoadInterface
 * callbacks. A parsed body whose status is anything but "0" ends in doneAckSuccess. A "0" status,
 * a body that isn't JSON, a missing field or an HTTP failure end in doneAckFailed. Retries are
 * only logged.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.interfaces.AckLoadInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AckLoadHandler extends AsyncHttpResponseHandler{

    private Context context;
    /**
     * Each onSuccess or onFailure call reaches exactly one of this interface's two methods, never
     * both.
     */
    private AckLoadInterface updateMain;


    public AckLoadHandler(Context context, AckLoadInterface updateMain) {
        this.context = context;
        this.updateMain = updateMain;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        try {
            // An empty body throws JSONException here, so a 200 reply with no content counts as a
            // failed acknowledgement.
            json = new JSONObject(new String(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMain.doneAckFailed();
            return;
        }

        try {
            // Status "0" means the server did not take the acknowledgement; any other status
            // ends in doneAckSuccess.
            if (json.getString("status").equals("0")) {
                // A "0" reply without a "msg" field throws on this lookup and still ends in a
                // single doneAckFailed through the catch below.
                Log.d("status : " , json.getString("msg"));
                updateMain.doneAckFailed();
            } else {
                Log.d("status : " , "1");
                updateMain.doneAckSuccess();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMain.doneAckFailed();
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateMain.doneAckFailed();
        Log.d("AckLoad Response : ", "Error : " + error_response);
    }

    @Override
    public void onRetry(int retryNo) {
        // Keeps the base class's retry handling and only adds a log line.
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

}
