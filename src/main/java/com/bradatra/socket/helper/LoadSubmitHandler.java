/*
 * Handles the server's reply to the submission of one load. On status "1" it deletes that load's
 * stored record from the local database and passes the reply JSON to doneSubmitLoadResponseUpdate.
 * Another status, or a body that isn't JSON, only shows a toast. A null body does nothing at all.
 * An HTTP failure calls doneSubmitLoadResponseFialed with the throwable's message. The constructor
 * creates and opens the shared DatabaseHelper used for the delete.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.bradatra.interfaces.LoadSubmitInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadSubmitHandler extends AsyncHttpResponseHandler{

    private DatabaseHelper myDB;
    private Context context;
    private LoadSubmitInterface updateMainUI;
    /**
     * The local record removed after a successful reply; it is fixed per handler, so each
     * submission needs its own handler.
     */
    private String loadID;


    public LoadSubmitHandler(Context context, LoadSubmitInterface updateMainUI, String loadID) {
        this.context = context;
        this.myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try
        {
            myDB.createDataBase();
            myDB.openDataBase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.loadID = loadID;
        this.updateMainUI = updateMainUI;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        // A null body returns with no callback and no toast, so the caller is told nothing in that
        // case.
        if (response == null) {
            return;
        }
        try {

            json = new JSONObject(new String(response));
            Log.e("DATA", response.toString());
            if (json.getString("status").equals("1")) {
                //delete the record from database
                Log.d("LoadID ", "Deleted Load ID : " + loadID);
                // The record is deleted before the callback runs, so the callback's code already
                // finds the load gone from the database.
                myDB.deleteUploadedRecordLoads(loadID);
                // The parsed object is serialized again, so the spacing of the string passed on
                // can differ from the raw body.
                updateMainUI.doneSubmitLoadResponseUpdate(json.toString());
            }else {
                // No interface callback is made for a status other than "1" or for a parse error;
                // the toast is the only signal.
                Toast.makeText(context, "Error submitting load", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e) {
            Toast.makeText(context, "Error submitting load", Toast.LENGTH_SHORT).show();
            Log.e("DATA", e.getLocalizedMessage());
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateMainUI.doneSubmitLoadResponseFialed(throwable.getLocalizedMessage());
        Log.d("Service Response : ", "Error : " + throwable.getLocalizedMessage());
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * commit() writes "userID" before returning, so a getUserId call made afterwards sees it.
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
