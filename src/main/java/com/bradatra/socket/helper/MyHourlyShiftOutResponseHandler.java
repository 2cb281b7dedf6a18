/*
 * Turns the reply to an hourly shift-out request into one of three MyShiftOutInterface callbacks.
 * Only status "1" counts as success, and it must carry a tempurl field, which is adjusted and
 * delivered. Any other status reports that nothing exists. Bad JSON, a missing status or tempurl,
 * and HTTP or network failures all report failure.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.interfaces.MyShiftOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the hourly shift-out response. On success it delivers a URL to MyShiftOutInterface.
 */
public class MyHourlyShiftOutResponseHandler extends AsyncHttpResponseHandler {

    private DatabaseHelper myDB;
    private Context context;

    private MyShiftOutInterface updateShiftOut;

    public MyHourlyShiftOutResponseHandler(Context context, MyShiftOutInterface updateShiftOut) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.updateShiftOut = updateShiftOut;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response;
        try {
            response = new JSONObject(new String(responseBody));
            String status = response.getString("status");
            // Status values other than "1", "0" included, go to doneShiftOutResponseNOExist.
            if (status.equals("1")) {
                Log.d("Response : ", "" + new String(responseBody));
                String tempurl = response.getString("tempurl");
                Log.e("DATA", "temp url :" + tempurl);
                // Replaces every occurrence of one fixed host prefix with the fleet.server system
                // property, or with a fixed default host when the property is unset; a URL without
                // that prefix passes through unchanged.
                String tempurlFinal = tempurl.replace("http://legacy-host.example", System.getProperty("fleet.server", "https://portal-host.example"));
                updateShiftOut.doneShiftOutResponseUpdate(tempurlFinal);
            } else {
                updateShiftOut.doneShiftOutResponseNOExist();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            updateShiftOut.doneShiftOutResponseFialed();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // Called for HTTP errors and for requests that got no reply; no details reach the
        // callback.
        updateShiftOut.doneShiftOutResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);

    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

}
