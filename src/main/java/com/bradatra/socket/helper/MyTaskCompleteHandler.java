/*
 * Handles the reply to a task-completion request and reports through HourlyTaskFinalInterface. On
 * status "1" it signals success and then clears the "taskout" preference flag that
 * MyTaskOutResponseHandler sets, so the two handlers share that key. Any other status is reported
 * as not found. Unparsable JSON, a missing status key or any other exception is reported as
 * failed.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.HourlyTaskFinalInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskCompleteHandler extends AsyncHttpResponseHandler {

    private Context context;
    private HourlyTaskFinalInterface updateFinal;
    private DatabaseHelper myDB;

    public MyTaskCompleteHandler(Context context, HourlyTaskFinalInterface callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateFinal = callback;
    }
    /**
     * Removing a key that is absent does nothing, so this can run even when no task-out was
     * recorded.
     */
    public void removeTaskOut() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("taskout");
        editor.commit();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(new String(responseBody));

            if (jsonObj.getString("status").equals("1")) {
                // The callback runs before the flag is removed. If the callback throws, the catch
                // below also reports failure and "taskout" stays set.
                updateFinal.doneTaskFinalResponseUpdate();
                removeTaskOut();
            }
            else {
                updateFinal.doneTaskFinalResponseNOExist();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            updateFinal.doneTaskFinalResponseFialed();
        } catch (Exception e) {
            e.printStackTrace();
            updateFinal.doneTaskFinalResponseFialed();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        updateFinal.doneTaskFinalResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }
}
