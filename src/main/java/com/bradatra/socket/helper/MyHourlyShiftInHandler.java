/*
 * Turns the reply to an hourly shift-in request into one of three ResponseUpdate callbacks. A
 * status of "0" passes the raw body to doneResponseNOExist. Any other status must carry an info
 * object with a shiftid, which is stored in preferences with the hourly load id before
 * doneResponseUpdate receives "Added". A missing info or shiftid, a body that is not JSON, any
 * other exception, and an HTTP or network failure all go to doneResponseFialed with the
 * exception's message.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.ResponseUpdate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the hourly shift-in response. On success it stores the server's shift id together with
 * the hourly load's id.
 */
public class MyHourlyShiftInHandler extends AsyncHttpResponseHandler {
    private DatabaseHelper myDB;
    private Context context;
    private String loadID;

    private ResponseUpdate updateShiftIn;

    /**
     * loadID is the hourly load's id that gets saved next to the server shift id.
     */
    public MyHourlyShiftInHandler(Context context, ResponseUpdate updateShiftIn, String loadID) {
        this.context = context;
        // Takes the database helper from DBManager, then creates and opens the database; an
        // IOException is only printed.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.updateShiftIn = updateShiftIn;
        this.loadID = loadID;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response;
        try {
            response = new JSONObject(new String(responseBody));
            String status = response.getString("status");
            if (status.equals("0")) {
                updateShiftIn.doneResponseNOExist(new String(responseBody));
            } else {
                JSONObject infoOBJ = response.getJSONObject("info");
                String shiftId = infoOBJ.getString("shiftid");
                // The shift id is committed before doneResponseUpdate runs, so the callback can
                // already read it from preferences.
                saveShiftID(shiftId, loadID);
                Log.d("User shiftID  : ", "" + shiftId);
                Log.d("local hourly id  : ", "" + loadID);
                updateShiftIn.doneResponseUpdate("Added");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            updateShiftIn.doneResponseFialed(e1.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            updateShiftIn.doneResponseFialed(e.getLocalizedMessage());
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        updateShiftIn.doneResponseFialed(e.getLocalizedMessage());
        Log.d("Service Response : ", "Error : " + responseBody);

    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Both values go through one editor and one commit, so the hourlyshiftID and hourlygoingid
     * keys are written together, synchronously.
     */
    public void saveShiftID(String shiftID, String hourlyLoadID) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("hourlyshiftID", shiftID);
        editor.putString("hourlygoingid", hourlyLoadID);
        editor.commit();
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }
}
