/*
 * Maps the server's reply to a device registration request onto the GCMRegister callbacks. A
 * parsed body whose status is anything but "0" calls doneGCMSucces. A "0" status, a body that
 * isn't JSON, a missing field or an HTTP failure call doneGCMFailed. It keeps no database; the
 * context serves only the two preference helpers.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.GCMRegister;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMRegisterResponseHandler extends AsyncHttpResponseHandler{

    private Context context;
    private GCMRegister updateMain;


    public GCMRegisterResponseHandler(Context context, GCMRegister updateMain) {
        this.context = context;
        this.updateMain = updateMain;
    }

    //When upload Success
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // called when response HTTP status is "200 OK"
        JSONObject json = null;
        try {
            // A body that isn't JSON, including an empty one, counts as a failed registration.
            json = new JSONObject(new String(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMain.doneGCMFailed();
            return;
        }

        try {
            // Only the exact string "0" fails: a status of "2" or "" takes the success branch.
            if (json.getString("status").equals("0")) {
                // A "0" reply without "msg" throws here and still ends in one doneGCMFailed
                // through the catch below.
                Log.d("status : " , json.getString("msg"));
                updateMain.doneGCMFailed();
            } else {
                Log.d("status : " , "1");
                updateMain.doneGCMSucces();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            updateMain.doneGCMFailed();
        }
    }

    //when upload Failure
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] error_response, Throwable throwable) {
        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
        updateMain.doneGCMFailed();
        Log.d("GCMRegister Response : ", "Error : " + error_response);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Writes the shift ID under "shiftID" with a synchronous commit; nothing in this handler's
     * reply path calls it.
     */
    public void saveShiftID(String shiftID) {
        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("shiftID", shiftID);
        editor.commit();
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }
}
