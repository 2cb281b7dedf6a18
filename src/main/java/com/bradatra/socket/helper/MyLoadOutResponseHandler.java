/*
 * Turns the reply to a load-out request into one of three MyLoadOutInterface callbacks. Status "1"
 * passes the raw body to doneLoadOutResponseUpdate, and any other status passes it to
 * doneLoadOutResponseNOExist, so a reply with status "2" reports that nothing exists. Parse
 * errors, a missing status and other exceptions pass the exception's message to
 * doneLoadOutResponseFialed.
 */
package com.bradatra.socket.helper;

import android.content.Context;

import com.bradatra.interfaces.MyLoadOutInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoadOutResponseHandler extends AsyncHttpResponseHandler {

    private DatabaseHelper myDB;
    private Context context;

    private MyLoadOutInterface updateLoadOut;

    public MyLoadOutResponseHandler(Context context, MyLoadOutInterface updateLoadOut) {
        this.context = context;
        // Opens the database through the DBManager helper at construction; a failure to create or
        // open it is printed and then passed over.
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.updateLoadOut = updateLoadOut;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response;
        try {
            response = new JSONObject(new String(responseBody));
            String status = response.getString("status");
            if (status.equals("1")) {
                updateLoadOut.doneLoadOutResponseUpdate(new String(responseBody));
            } else {
                updateLoadOut.doneLoadOutResponseNOExist(new String(responseBody));
            }
        } catch (JSONException e1) {
            updateLoadOut.doneLoadOutResponseFialed(e1.getLocalizedMessage());
        } catch (Exception e) {
            updateLoadOut.doneLoadOutResponseFialed(e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        // Network and HTTP errors pass only the exception's message; the body and status code are
        // dropped.
        updateLoadOut.doneLoadOutResponseFialed(e.getLocalizedMessage());
    }


}
