/*
 * Handles the server's reply to a maintenance request and reports it to MaintenanceInterface as
 * either an update or a failure. onSuccess parses the body as JSON and checks its status field,
 * while onFailure and every parse error share the failure callback. Unlike the location handler,
 * success here needs exactly "1". The class also reads and writes the stored user id under the
 * userID preference key.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.MaintenanceInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceResponseHandler extends AsyncHttpResponseHandler {

    private DatabaseHelper myDB;
    private Context context;

    private MaintenanceInterface updateMainUI;

    public MaintenanceResponseHandler(Context context, MaintenanceInterface updateMainUI) {
        this.context = context;
        // Takes the helper from DBManager without initializing DBManager first; an IOException
        // from create or open is only printed.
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
            updateMainUI.doneMaintenanceResponseFialed();
            // Leaving after the failure callback stops the status check from dereferencing a null
            // response.
            return;
        }

        try {
            String status = response.getString("status");
            // Only status "1" is success. Any other status, or a missing one, is failure.
            if (status.equals("1")) {
                updateMainUI.doneMaintenanceResponseUpdate();
            } else {
                updateMainUI.doneMaintenanceResponseFialed();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            updateMainUI.doneMaintenanceResponseFialed();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // Network and HTTP errors use the same failure callback.
        updateMainUI.doneMaintenanceResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);

    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }


    /**
     * Writes under the same userID key that getUserId reads; commit stores the value synchronously
     * before returning.
     */
    public void saveUserID(String userID) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userID", userID);
        editor.commit();
    }

    /**
     * Returns "nothing" when no user id has been saved.
     */
    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }
}
