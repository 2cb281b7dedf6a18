/*
 * Both onSuccess and onFailure first copy the reply body into a file through writeToSDFile and
 * then report to TruckShiftInterface. After a successful write, the file holds the most recent
 * body, whether the request succeeded or failed. On success, status "1" gives
 * doneTruckShiftResponseUpdate, and anything else, including unparsable text, gives
 * doneTruckShiftResponseFialed. The constructor fetches and opens the shared database helper
 * first.
 */
package com.bradatra.socket.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.TruckShiftInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

/* this class handles the response returned by service after truck shift request . it writes the response
 * to a file on external storage and reports the status to the caller */

public class MyTruckShiftResponseHandler extends AsyncHttpResponseHandler {

    private Context context;
    private TruckShiftInterface updateMainUI;
    private DatabaseHelper myDB;

    public MyTruckShiftResponseHandler(Context context, TruckShiftInterface callback) {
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
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // If the body is null, new String throws. This catch turns that into a log line, so the
        // failure callback below still runs.
        try{
            writeToSDFile(new String(responseBody));
        }catch (Exception e){
            Log.d("Service Response : ", "Error : " + "File not added");
        }

        updateMainUI.doneTruckShiftResponseFialed();
        Log.d("Service Response : ", "Error : " + responseBody);
    }

    private File myFile;
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // The body is written before it is parsed, so a reply that is not JSON is still kept in
        // the file.
        try{
            writeToSDFile(new String(responseBody));
        }catch (Exception e){
            Log.d("Service Response : ", "Error : " + "File not added");
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new String(responseBody));
        } catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneTruckShiftResponseFialed();
            return;
        }

        try {
            // Only "1" counts as success. For example, {"status":"0"} writes the file and then
            // reports failed.
            if (jsonObject.getString("status").equals("1")) {
                updateMainUI.doneTruckShiftResponseUpdate();
            }
            else
                updateMainUI.doneTruckShiftResponseFialed();

        } catch (JSONException e) {
            e.printStackTrace();
            updateMainUI.doneTruckShiftResponseFialed();
        }

    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
        super.onRetry(retryNo);
        Log.d("Retry Number : ", "" + retryNo);
    }

    public void saveUserID(String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userID", id);
        editor.commit();
    }

    public String getUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("userID", "nothing");
    }


private void writeToSDFile(String text){

        // Find the root of the external storage.

        File root = android.os.Environment.getExternalStorageDirectory();

        // The directory path is the external storage root plus "/download". mkdirs returns without
        // error when that directory already exists.
        File dir = new File (root.getAbsolutePath() + "/download");
        dir.mkdirs();
        File file = new File(dir, "myData.txt");

        try {
            // FileOutputStream opened without append truncates the file. Each reply therefore
            // replaces the previous contents of myData.txt instead of adding to them.
            FileOutputStream f = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(f);
            pw.println(text);
            pw.flush();
            pw.close();
            f.close();
        } catch (FileNotFoundException e) {
        e.printStackTrace();
        Log.i("Error : ",

                "******* File not found. Did you" +
        " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
        e.printStackTrace();
        }
        }

}
