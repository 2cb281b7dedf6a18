/*
 * Turns the reply to a load-in request into one of three ResponseUpdate callbacks. Only a status
 * of "0" counts as not existing, and it passes the raw body; every other status, for example "1"
 * or "2", counts as added. This differs from MyLoadOutResponseHandler, where only "1" is success.
 * Bad JSON or a missing status passes the raw body to doneResponseFialed.
 */
package com.bradatra.socket.helper;

import android.content.Context;

import com.bradatra.interfaces.ResponseUpdate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoadInHandler extends AsyncHttpResponseHandler {

    private DatabaseHelper myDB;
    private Context context;

    private ResponseUpdate updateLoadIn;

    public MyLoadInHandler(Context context, ResponseUpdate updateLoadIn) {
        this.context = context;
        // Gets the shared helper from DBManager and creates and opens the database; an IOException
        // is printed and otherwise ignored.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.updateLoadIn = updateLoadIn;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response;
        try {
            response = new JSONObject(new String(responseBody));
            String status = response.getString("status");
            if (status.equals("0")) {
                updateLoadIn.doneResponseNOExist(new String(responseBody));
            } else {
                // The reply body is not passed on for success; the callback gets the fixed text
                // "Added".
                updateLoadIn.doneResponseUpdate("Added");
            }
        } catch (JSONException e1) {
            updateLoadIn.doneResponseFialed(new String(responseBody));
        } catch (Exception e) {
            updateLoadIn.doneResponseFialed(new String(responseBody));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // HTTP errors follow the same convention and pass the raw body text; with no body (no
        // answer at all) the error's message.
        updateLoadIn.doneResponseFialed(responseBody == null ? e.getLocalizedMessage() : new String(responseBody));
    }

}
