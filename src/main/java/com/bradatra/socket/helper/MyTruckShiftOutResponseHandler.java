/*
 * Handles the reply to a truck shift-out request through TruckShiftOutInterface, which has only
 * two outcomes here: update or failed. The body is logged raw and parsed as JSON, and status "1"
 * means success. Every other case, including a different status, a missing key or unparsable text,
 * calls doneTruckShiftOutResponseFialed. The constructor fetches and opens the shared database
 * helper before any reply is handled.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.TruckShiftOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTruckShiftOutResponseHandler extends AsyncHttpResponseHandler {

    private Context context;
    private TruckShiftOutInterface updateMainUI;
    private DatabaseHelper myDB;


    public MyTruckShiftOutResponseHandler(Context context, TruckShiftOutInterface callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateMainUI = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // The raw body is logged before parsing, so a malformed reply still shows up in the log.
        Log.d("Response : ", new String(responseBody));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(responseBody));
            Log.d("JSON Response : ", new String(responseBody));
        } catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneTruckShiftOutResponseFialed();
            return;
        }

        try {
            // There is no not-found path here. Status "0" gets the same failed callback as a parse
            // error, so {"status":"0"} and "abc" both end in doneTruckShiftOutResponseFialed.
            if (jsonObject.getString("status").equals("1")) {

                updateMainUI.doneTruckShiftOutResponseUpdate();
            }
            else
                updateMainUI.doneTruckShiftOutResponseFialed();

        } catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneTruckShiftOutResponseFialed();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        updateMainUI.doneTruckShiftOutResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Stores the id under "userID", the key getUserId reads, and commits it synchronously.
     */
    public void saveUserID(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", id);
        editor.commit();
    }

    /**
     * Falls back to "nothing" when the key is absent.
     */
    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
