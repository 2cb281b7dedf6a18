/*
 * Handles the reply to a task-out request through MyTaskOutInterface. Status "1" triggers the
 * update callback and then sets the "taskout" preference to "yes". MyTaskCompleteHandler removes
 * that flag later, when a completion succeeds. Other status values are reported as not found, and
 * parse errors or any other exception as failed.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.MyTaskOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskOutResponseHandler extends AsyncHttpResponseHandler {

    private Context context;
    private MyTaskOutInterface updateTaskOut;
    private DatabaseHelper myDB;


    public MyTaskOutResponseHandler(Context context, MyTaskOutInterface callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateTaskOut = callback;
    }

    /**
     * commit writes the flag synchronously, so it is stored before onSuccess returns.
     */
    public void saveTaskOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("taskout", "yes");
        editor.commit();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(new String(responseBody));

            if (jsonObj.getString("status").equals("1")) {
                // The callback runs first and the flag is set second. If the callback throws, the
                // generic catch reports failure and the flag is not set.
                updateTaskOut.doneTaskOutResponseUpdate();
                saveTaskOut();
            }
            else {
                updateTaskOut.doneTaskOutResponseNOExist();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            updateTaskOut.doneTaskOutResponseFialed();
        } catch (Exception e) {
            e.printStackTrace();
            updateTaskOut.doneTaskOutResponseFialed();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The library calls this for error status codes and network errors, and the interface
        // receives no detail about the cause.
        updateTaskOut.doneTaskOutResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }
}
