/*
 * Reports the server's reply to a fuel entry through FuelAddInterface. A parsed status of "1"
 * calls doneAddFuelResponseUpdate. An unparseable body, another status, a missing status field or
 * an HTTP failure all call doneAddFuelResponseFialed. The constructor also creates and opens the
 * shared DatabaseHelper, which the reply path does not use. saveUserID and getUserId write and
 * read the "userID" key in the default shared preferences.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.FuelAddInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelAddResponseHandler extends AsyncHttpResponseHandler{

    private DatabaseHelper myDB;
    private Context context;
    /**
     * Each onSuccess or onFailure call reaches exactly one of its two methods.
     */
    private FuelAddInterface updateMainUI;

    public FuelAddResponseHandler(Context context, FuelAddInterface updateMainUI) {
        this.context = context;
        this.myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try
        {
            // Run on every construction of the shared helper; an IOException is only printed and
            // construction goes on.
            myDB.createDataBase();
            myDB.openDataBase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.updateMainUI = updateMainUI;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        try {
            // An empty body throws JSONException here, so a 200 reply with no content is reported
            // as a failed fuel entry.
            json = new JSONObject(new String(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneAddFuelResponseFialed();
            return;
        }

        try {
            // Only status "1" calls doneAddFuelResponseUpdate. Any other status, and a JSON error,
            // call doneAddFuelResponseFialed.
            if (json.getString("status").equals("1")) {
                updateMainUI.doneAddFuelResponseUpdate();
            } else {
                updateMainUI.doneAddFuelResponseFialed();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneAddFuelResponseFialed();
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateMainUI.doneAddFuelResponseFialed();
        Log.d("Service Response : ", "Error : " + error_response);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * commit() returns only after the write, so a getUserId call made afterwards sees the new ID.
     */
    public void saveUserID(String userIDString) {
        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("userID", userIDString);
        editor.commit();
    }

    /**
     * Returns the literal "nothing" when no userID is stored, never null.
     */
    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }
}
