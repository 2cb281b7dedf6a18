/*
 * Handles the server's reply to a location update and turns it into one of two
 * LocationUpdateInterface callbacks. A 2xx reply is parsed as JSON and judged by its status field.
 * The text "0" means failure and any other value means success, so "1" and "2" both report
 * success. Unparsable bodies and transport or HTTP errors end in doneLocUpdateFailed.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.interfaces.LocationUpdateInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocUpdateResponseHandler extends AsyncHttpResponseHandler {

    private DatabaseHelper myDB;
    private Context context;

    private LocationUpdateInterface updateMainUI;

    public LocUpdateResponseHandler(Context context, LocationUpdateInterface updateMainUI) {
        this.context = context;

        // Initializes DBManager with the context before taking its helper, then creates and opens
        // the database; an IOException is only printed.
        DBManager.initialize(context);
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.updateMainUI = updateMainUI;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response = null;
        try {
            response = new JSONObject(new String(responseBody));
        } catch (JSONException e2) {
            e2.printStackTrace();
            updateMainUI.doneLocUpdateFailed();
            // Returning here keeps the status check from running on a null response.
            return;
        }

        try {
            // If "status" is missing, JSONException is thrown and reported as failure.
            String status = response.getString("status");
            if (status.equals("0")) {
                Log.d("Service Updation Error : ", "Status is 0 false");
                updateMainUI.doneLocUpdateFailed();
            } else {
                Log.d("Service Updation done : ", "Status is 1 true");
                updateMainUI.doneLocUpdateSucces();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            updateMainUI.doneLocUpdateFailed();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // The status code and body are not examined, so every failure gets the same callback.
        updateMainUI.doneLocUpdateFailed();
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

}
