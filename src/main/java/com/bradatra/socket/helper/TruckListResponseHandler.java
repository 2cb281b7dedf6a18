/*
 * Replaces the local truck list with the one the server returns. The body is parsed into JSON, and
 * a parse failure returns without touching the table. A "status" of "0" keeps the stored trucks.
 * Any other status clears the table and inserts each "info" entry's truck_id, truck_number and
 * odo_meter_out. A JSON error partway through leaves only the earlier trucks stored. An HTTP
 * failure is logged and changes nothing.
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

public class TruckListResponseHandler extends AsyncHttpResponseHandler {
    private DatabaseHelper myDB;
    private Context context;

    public TruckListResponseHandler(Context context) {
        this.context = context;
        // The helper is opened in the constructor; an IOException is only printed.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] bytes) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(bytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not a JSON object leaves the truck table as it was.
        if (jsonObject == null) {
            return;
        }
        try {
            String status = jsonObject.getString("status");
            // Only the exact string "0" skips the update; any other status replaces the list.
            if (status.equals("0")) {

            } else {
                JSONArray jArry = jsonObject.getJSONArray("info");
                Log.d("truck list json length  : ", "truck list " + jArry.length());
                // Deleted before reading any entry, so a missing "info" key or a bad first entry
                // leaves the table empty.
                myDB.deleteTruckListTable();
                for (int i = 0; i < jArry.length(); i++) {
                    String truckId = jArry.getJSONObject(i).getString("truck_id");
                    Log.d("User truck ID  : ", "truck id" + truckId);
                    String truckNum = jArry.getJSONObject(i).getString("truck_number");
                    Log.d("User truck number  : ", "truck number" + truckNum);
                    String odoMeter = jArry.getJSONObject(i).getString("odo_meter_out");
                    Log.d("odo meter   : ", "odo meter" + odoMeter);
                    // Example: one entry with truck_id "5" and odo_meter_out "12000" gives one
                    // insert with those strings as they are.
                    myDB.insertorIgnoreTruckList(truckId, truckNum, odoMeter);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onFailure(int responseCode, Header[] headers, byte[] bytes, Throwable throwable) {
        Log.d("Service Response : ", "Error : " + bytes);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * commit writes shiftID to the default preferences synchronously.
     */
    public void saveShiftID(String shiftID) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shiftID", shiftID);
        editor.commit();
    }

    /**
     * The value is "nothing" when no userID is stored.
     */
    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
