package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.interfaces.ResponseUpdate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the hourly authenticate response and reports to ResponseUpdate.
 */
public class HourlyAuthenticateHandler extends AsyncHttpResponseHandler{

    private ResponseUpdate updateMainUI;

    /**
     * The context argument is not stored; only the callback is kept.
     */
    public HourlyAuthenticateHandler(Context context, ResponseUpdate updateMainUI) {
        this.updateMainUI = updateMainUI;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        try {
            json = new JSONObject(new String(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneResponseFialed(e.getLocalizedMessage());
            return;
        }

        try {
            // Only status "1" calls doneResponseUpdate with "Done". Other statuses call
            // doneResponseNOExist with the body, a missing one doneResponseFialed.
            if (json.getString("status").equals("1")) {
                updateMainUI.doneResponseUpdate("Done");
            } else {
                updateMainUI.doneResponseNOExist(new String(response));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneResponseFialed(e.getLocalizedMessage());
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateMainUI.doneResponseFialed(throwable.getLocalizedMessage());
        Log.d("Service Response : ", "Error : " + error_response);
    }

    /**
     * Keeps the base class retry handling and logs the attempt number.
     */
    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

}
