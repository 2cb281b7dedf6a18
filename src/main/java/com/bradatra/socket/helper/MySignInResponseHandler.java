/*
 * Turns a sign-in reply into stored user data and a ResponseUpdate callback. When status is not
 * "0", onSuccess reads the info fields and saves the user id to preferences. It then stores the
 * login name and password through the application's preference manager and inserts the profile row
 * through the database helper opened in the constructor. Only after those writes does it call
 * doneResponseUpdate("Added").
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.ResponseUpdate;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norlarix.gcm.app.MyApplication;
import com.norlarix.gcm.model.User;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/* this class handles the response returned by service after login success request . it formates response and
 * store it in database table UserProfile, without the password */

public class MySignInResponseHandler extends AsyncHttpResponseHandler {

    private Context context;
    private ResponseUpdate updateMainUI;
    private DatabaseHelper myDB;


    /**
     * Database setup runs here, before any reply arrives, so the insert in onSuccess has an open
     * helper. An IOException during setup is only printed.
     */
    public MySignInResponseHandler(Context context, ResponseUpdate callback) {
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.updateMainUI = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        Log.d("Service Response : ", "Success : " + statusCode);
        // The outer try catches a body that is not JSON, and the inner one catches a reply with a
        // missing field. Both report doneResponseFialed with the exception message.
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));

            try {
                // Status "0" passes the whole reply, serialized again, to doneResponseNOExist. Any
                // other value is taken as success.
                if (jsonObject.getString("status").equals("0"))
                    updateMainUI.doneResponseNOExist(jsonObject.toString());
                else {

                    JSONObject jsonObj = jsonObject.getJSONObject("info");

                    // Every field is read before anything is saved. If one field, such as "cnic",
                    // is missing, the JSONException fires before any preference or database row is
                    // written.
                    String userID = jsonObj.getString("userid");
                    Log.d("User ID  : ", "" + userID);

                    String userLoginName = jsonObj.getString("login_name");
                    Log.d("User Login  : ", "" + userLoginName);

                    String userPassword = jsonObj.getString("password");

                    String userFullName = jsonObj.getString("full_name");
                    Log.d("User fullName  : ", "" + userFullName);

                    String userFatherName = jsonObj.getString("father_name");
                    Log.d("User fatherName  : ", "" + userFatherName);

                    String userCNIC = jsonObj.getString("cnic");

                    String userPhone = jsonObj.getString("phone");

                    String userAddress = jsonObj.getString("address");
                    Log.d("User address  : ", "" + userAddress);

                    saveUserID(userID);

                    User user = new User("", userLoginName, userPassword);
                    MyApplication.getInstance().getPrefManager().storeUser(user);
                    myDB.insertorIgnoreUserProfile(userID, userLoginName, null, userFullName, userFatherName,
                            userCNIC, userPhone, userAddress);

                    updateMainUI.doneResponseUpdate("Added");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                updateMainUI.doneResponseFialed(e.getLocalizedMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneResponseFialed(e.getLocalizedMessage());
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        updateMainUI.doneResponseFialed(error.getLocalizedMessage());
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    /**
     * Stores the id under "userID", the key that getUserId here and in the other handlers reads.
     * commit writes it synchronously.
     */
    public void saveUserID(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", id);
        editor.commit();
    }

    /**
     * Returns "nothing" when no id has been saved yet.
     */
    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }
}
