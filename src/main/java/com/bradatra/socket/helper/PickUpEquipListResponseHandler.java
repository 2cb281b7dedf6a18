/*
 * Replaces the local pickup equipment list with the one the server returns. The response body is
 * parsed into JSON, and if that fails the method returns with the table untouched. A "status" of
 * "0" also leaves the table as it is. Any other status clears the table and inserts each "info"
 * entry's id and equipment_name. A JSON error partway through leaves the table partly refilled.
 * HTTP failures only log.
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

public class PickUpEquipListResponseHandler extends AsyncHttpResponseHandler {
    private DatabaseHelper myDB;
    private Context context;

    public PickUpEquipListResponseHandler(Context context) {
        this.context = context;
        // Opened at construction; an IOException is only printed.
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
        // Unparsable body: nothing is read, deleted or inserted.
        if (jsonObject == null) {
            return;
        }
        try {
            String status = jsonObject.getString("status");
            // Compared as a string, so status "0" keeps the old list, while any other value, even
            // "false", goes on to replace it.
            if (status.equals("0")) {
            } else {
                JSONArray jArry = jsonObject.getJSONArray("info");
                Log.d("Pick Uength  : ", "Pick Up Equip List :  " + jArry.length());
                // Cleared before the loop, so "status" "1" with an empty "info" array leaves the
                // table empty.
                myDB.deletePickUpEquipListTable();
                for (int i = 0; i < jArry.length(); i++) {
                    String equipID = jArry.getJSONObject(i).getString("id");
                    Log.d("equipID  : ", "equipID " + equipID);
                    String equipName = jArry.getJSONObject(i).getString("equipment_name");
                    Log.d(" Equip Name  : ", "Equip Name" + equipName);
                    // Example: entries with ids "3" and "7" give two inserts in array order.
                    myDB.insertorIgnorePickUpEquipList(equipID, equipName);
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
     * Writes to the app's default preferences; commit writes synchronously on the calling thread.
     */
    public void saveShiftID(String shiftID) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("shiftID", shiftID);
        editor.commit();
    }

    /**
     * Returns "nothing" when no userID has been saved.
     */
    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
