/*
 * Refreshes the local drop-off location table from the server's reply. When the body parses and
 * its status is not "0", the table is cleared and each entry of the "info" array is inserted by
 * its "id" and "location_name". A "0" status, a body that isn't JSON and an HTTP failure only log
 * and leave the table as it was. No callback is reported, so the result reaches the rest of the
 * app only through the database.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropOffLocationListResponseHandler extends AsyncHttpResponseHandler{

    private DatabaseHelper myDB;
    private Context context;


    /**
     * Unlike the other reply handlers here it takes no callback interface; its only output is the
     * database table.
     */
    public DropOffLocationListResponseHandler(Context context) {
        this.context = context;
        this.myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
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
            // Not JSON: the stored list stays.
            return;
        }

        try {
            if (json.getString("status").equals("0")) {
                Log.d("DropOff Locaiton List : " , "DropOff Location List :  false");
            } else {
                // A missing "info" array throws before the delete below, so the stored list is
                // kept in that case.
                JSONArray jsonArrayLoads = json.getJSONArray("info");
                Log.d("DropOff Locaiton List json length  : " , "DropOff Location List :  " + jsonArrayLoads.length());
                // The table is emptied before any entry is read. A malformed entry partway through
                // therefore leaves only the rows inserted before it. For example, with three
                // entries where the second lacks "location_name", only the first is stored. An
                // empty array leaves the table empty.
                myDB.deleteDropOffLocationListTable();
                for (int i = 0; i < jsonArrayLoads.length(); i++) {
                    // Both "id" and "location_name" must be present in each entry, or the loop
                    // stops with a JSONException caught below.
                    String dropOffLocationID = jsonArrayLoads.getJSONObject(i).getString("id");
                    Log.d("locationID  : " , "locationID " + dropOffLocationID);
                    String dropOffLocaitonName = jsonArrayLoads.getJSONObject(i).getString("location_name");
                    Log.d(" locationName : " , "locationName : " + dropOffLocaitonName);
                    myDB.insertorIgnoreDropOffLocationList(dropOffLocationID, dropOffLocaitonName);
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        Log.d("Service Response : ", "Error : " + error_response);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Stores the shift ID under "shiftID" with a synchronous commit; the reply path of this
     * handler does not call it.
     */
    public void saveShiftID(String shiftID) {
        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("shiftID", shiftID);
        editor.commit();
    }

    /**
     * Gives "nothing" instead of null when no userID has been saved.
     */
    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }
}
