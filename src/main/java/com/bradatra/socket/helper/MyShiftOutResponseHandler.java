/*
 * Handles the server reply to a shift-out request and reports one of three outcomes through
 * MyShiftOutInterface: update, not found or failed. The constructor fetches the shared database
 * helper and opens it, and the async HTTP library then calls onSuccess, onFailure or onRetry. The
 * callbacks carry no data, and nothing is saved when the request succeeds.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.MyShiftOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShiftOutResponseHandler extends AsyncHttpResponseHandler {

    private Context context;
    private MyShiftOutInterface updateShiftOut;
    private DatabaseHelper myDB;


    public MyShiftOutResponseHandler(Context context, MyShiftOutInterface callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateShiftOut = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(new String(responseBody));
        } catch (JSONException e) {
            e.printStackTrace();
            updateShiftOut.doneShiftOutResponseFialed();
            return;
        }
        try {
            // The test runs the other way from shift-in: only "1" is success. Every other status
            // value, such as "0" or "2", is reported as not found.
            if (jsonObj.getString("status").equals("1"))
                updateShiftOut.doneShiftOutResponseUpdate();
            else {
                updateShiftOut.doneShiftOutResponseNOExist();
            }

        } catch (JSONException e) {
            // A reply that parses but has no status key ends here and is reported as failed.
            e.printStackTrace();
            updateShiftOut.doneShiftOutResponseFialed();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        updateShiftOut.doneShiftOutResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Writes to the same "shiftID" key that the shift-in handler fills. commit stores it
     * synchronously.
     */
    public void saveShiftID(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shiftID", id);
        editor.commit();
    }

    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
