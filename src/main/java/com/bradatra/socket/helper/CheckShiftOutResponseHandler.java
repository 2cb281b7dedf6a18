/*
 * Handles the server's reply to a shift check-out query and reports it through
 * CheckShiftOutInterface with three outcomes. Status "1" gives the update callback and any other
 * status gives the not-exist callback. A body that isn't JSON, a missing status or an HTTP failure
 * give the failed callback. The constructor fetches the shared DatabaseHelper from DBManager and
 * creates and opens it, though the reply path never reads it. Two helpers write the shiftID and
 * read the userID in the default shared preferences.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.CheckShiftOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckShiftOutResponseHandler extends AsyncHttpResponseHandler{

    private DatabaseHelper myDB;
    private Context context;
    private CheckShiftOutInterface updateCheckShiftOut;
    String dropNotesString;
    private  String mDate;
    private String mTime;

    public CheckShiftOutResponseHandler(Context context, CheckShiftOutInterface updateCheckShiftOut) {
        this.context = context;
        // The helper comes from the DBManager singleton, so handlers built this way share one
        // database object; createDataBase and openDataBase run again on every construction.
        this.myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateCheckShiftOut = updateCheckShiftOut;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        try {
            // An empty or non-JSON body throws here and is reported as failed, not as not-exist.
            json = new JSONObject(new String(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateCheckShiftOut.donecheckShiftOutResponseFialed();
            return;
        }

        try {
            // Only status "1" calls the success callback. Any other status calls
            // donecheckShiftOutResponseNOExist, a missing one donecheckShiftOutResponseFialed.
            if (json.getString("status").equals("1")) {
                updateCheckShiftOut.donecheckShiftOutResponseUpdate();
            } else {
                updateCheckShiftOut.donecheckShiftOutResponseNOExist();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateCheckShiftOut.donecheckShiftOutResponseFialed();
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateCheckShiftOut.donecheckShiftOutResponseFialed();
        Log.d("Service Response : ", "Error : " + error_response);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Writes under the key "shiftID" with commit(), which stores the value before returning and
     * blocks the calling thread until then.
     */
    public void saveShiftID(String shiftID) {
        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("shiftID", shiftID);
        editor.commit();
    }

    public String getUserId() {
        // Returns the literal "nothing" when no userID is stored, so an absent ID shows up as that
        // string, never as null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }

}
