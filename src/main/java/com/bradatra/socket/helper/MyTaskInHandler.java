/*
 * Connects a task-in request to ResponseUpdate. The constructor opens the shared database helper,
 * and the async HTTP library then delivers the reply to onSuccess, onFailure or onRetry. On
 * success the task id from the info object is committed under "taskid" before
 * doneResponseUpdate("Added") is called, so a listener can read it at once. Parse errors, missing
 * keys and other exceptions all log the raw body and call doneResponseFialed.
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

/* this class handles the response returned by service after task in request . it reads the response and
 * saves the returned task id in the shared preferences */

public class MyTaskInHandler extends AsyncHttpResponseHandler {

    private Context context;
    private ResponseUpdate updateTaskIn;
    private DatabaseHelper myDB;


    public MyTaskInHandler(Context context, ResponseUpdate callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateTaskIn = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(new String(responseBody));
            // Only "0" means not found, and it passes the reply serialized again. Any other status
            // must carry info.taskid. For example, {"status":"1","info":{"taskid":"7"}} saves "7".
            if (jsonObj.getString("status").equals("0"))
                updateTaskIn.doneResponseNOExist(jsonObj.toString());
            else {
                JSONObject jsonTaskIn = jsonObj.getJSONObject("info");
                String taskID = jsonTaskIn.getString("taskid");
                saveTaskID(taskID);
                Log.d("User task id  : ", "" + taskID);
                updateTaskIn.doneResponseUpdate("Added");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Details  : ", "" + new String(responseBody));
            updateTaskIn.doneResponseFialed(e.getLocalizedMessage());
        } catch (Exception e) {
            Log.d("Details  : ", "" + new String(responseBody));
            e.printStackTrace();
            updateTaskIn.doneResponseFialed(e.getLocalizedMessage());
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        updateTaskIn.doneResponseFialed(error.getLocalizedMessage());
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    public void saveTaskID(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("taskid", id);
        editor.commit();
    }

    /**
     * Returns "nothing" when sign-in has not stored a "userID".
     */
    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
