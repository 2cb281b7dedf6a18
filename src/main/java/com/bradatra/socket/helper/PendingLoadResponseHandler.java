/*
 * Stores the server's pending loads in the local database and reports to a PendingLoadsInterface.
 * onSuccess walks the "info" array, reads each field, normalizes receivedstatus and passes the row
 * to addOrIgnorePendingLoad. After the loop it calls onDatabaseUpdated. Any JSONException, from a
 * bad body or a missing key, calls donePendingLoadsFialed instead, and rows stored before the
 * error stay stored. An HTTP failure reports donePendingLoadsFialed as well.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.util.Log;

import com.bradatra.interfaces.PendingLoadsInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingLoadResponseHandler extends AsyncHttpResponseHandler {
    private DatabaseHelper myDB;
    private Context context;
    private JSONObject jsonObject;
    private PendingLoadsInterface pendingLoadsInterface;

    public PendingLoadResponseHandler(Context context, PendingLoadsInterface pendingLoadsInterface) {
        this.context = context;
        this.pendingLoadsInterface = pendingLoadsInterface;
        // The helper is opened at construction; an IOException is only printed, and the handler is
        // still built and used.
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
        try {
            // The bytes are decoded with the platform default charset.
            jsonObject = new JSONObject(new String(bytes));
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            // An empty "info" array stores nothing, but onDatabaseUpdated is still called.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                //Load ID
                String load_id = json.getString("id");
                //Load Date
                String load_date = json.getString("load_date").trim();
                //Load Type
                String load_type = json.getString("load_type");
                // getString throws if any key is absent, which ends the loop at that entry and
                // leaves the later entries unstored.
                String ref_no = json.getString("ref_no");
                String company_name = json.getString("company_name");
                String consignee = json.getString("consignee");
                String drop_offs = json.getString("drop_offs");
                String task = json.getString("task");
                String skids = json.getString("skids");
                String vendor = json.getString("vendor");
                String comments_server = json.getString("comments_server");
                String notes_server = json.getString("notes_server");
                String load_time = json.getString("load_time");
                String equipment = json.getString("equipment");
                String pickup = json.getString("pickup");
                String status = json.getString("loadstatus");
                String receivedstatus = json.getString("receivedstatus");

                // Matching ignores case: "YES" or "yes" becomes "Yes", and any other value, such
                // as "no" or "pending", becomes "No".
                if (receivedstatus.equalsIgnoreCase("yes"))
                    receivedstatus = "Yes";
                else
                    receivedstatus = "No";

                // Whether a load already stored is kept or replaced depends on
                // addOrIgnorePendingLoad.
                myDB.addOrIgnorePendingLoad(context, load_id, load_type, company_name, ref_no,
                        consignee, load_date, drop_offs, task, skids, vendor,
                        comments_server, notes_server, load_time, equipment, pickup, status, receivedstatus);
            }
            pendingLoadsInterface.onDatabaseUpdated();
        } catch (JSONException je) {
            pendingLoadsInterface.donePendingLoadsFialed();
            Log.e("ERROR", je.getLocalizedMessage());
        }
    }


    @Override
    public void onFailure(int responseCode, Header[] headers, byte[] bytes, Throwable throwable) {
        pendingLoadsInterface.donePendingLoadsFialed();
        // Concatenating the byte array writes its type and hash code to the log, not the response
        // text.
        Log.d("Service Response : ", "Error : " + bytes);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        // The superclass retry handling runs first, then the attempt number is logged.
        Log.d("Retry Number : ", "" + retryNo);
    }


}
