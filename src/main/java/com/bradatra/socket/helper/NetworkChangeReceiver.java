/*
 * Uploads the loads stored locally with status "Complete", one at a time, whenever this receiver
 * gets a broadcast. onReceive fills myData from the database and posts rUpload to a Handler. Each
 * run of uploadingData looks only at the head of myData. It either starts LoadsDetailsUploadAsync
 * with this receiver as its callback, or drops the head and posts itself again. The done callbacks
 * remove the head and post the next step while internet is available. So within one chain a new
 * upload is started only after the previous one has reported back.
 */
package com.bradatra.socket.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bradatra.beans.LoadsEverythingBean;
import com.bradatra.interfaces.HourlyTaskFinalInterface;
import com.bradatra.interfaces.LoadSubmitInterface;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver implements LoadSubmitInterface,HourlyTaskFinalInterface {
    /**
     * Static, so every receiver instance shares it, and each onReceive reassigns it from
     * DBManager.
     */
    private static DatabaseHelper myDB;
    /**
     * Work queue: index 0 is the load being handled now, and only the callbacks and the skip
     * branches remove it.
     */
    private ArrayList<LoadsEverythingBean> myData;
    private Handler handler;
    private Context context;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        DBManager.initialize(context);
        // Created with no Looper argument, so it uses the looper of the thread running onReceive;
        // every rUpload step runs on that thread.
        handler = new Handler();
        this.context = context;
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        myData = new ArrayList<LoadsEverythingBean>();
        try {
            // createDataBase and openDataBase must both run before getLoadsCompleted; if either
            // throws IOException, no upload is posted for this broadcast.
            myDB.createDataBase();
            myDB.openDataBase();

            // Example: three stored rows with status "Complete" give a queue of size 3, handled in
            // the order the query returns them.
            myData.addAll(myDB.getLoadsCompleted("Complete"));
            Log.d("Complete Loads To be Uploded : ", "Upload number : " + myData.size());
            // Posted rather than called, so the first step runs after onReceive has returned.
            handler.post(rUpload);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * One shared instance, so handler.removeCallbacks(rUpload) cancels every pending post of this
     * step.
     */
    Runnable rUpload = new Runnable() {
        @Override
        public void run() {
            uploadingData();
        }
    };


    public void uploadingData() {
        String status = NetworkUtil.getConnectivityStatusString(context);
        Toast.makeText(context, status, Toast.LENGTH_LONG).show();
        // These two exact strings are the only statuses that continue; any other status ends the
        // chain with myData untouched until the next broadcast.
        if (status.equals("Wifi enabled") || status.equals("Mobile data enabled")) {
            if (CheckConnection.isInternetAvailable()) {
                if (myData.size() > 0) {
                    String loadID=myData.get(0).getLoadID();
                    // Each type needs its own database check to pass: pickup needs
                    // checkLoadsInsertion, delivery needs checkUnLoadsInsertion and complete needs
                    // checkAllInsertion. Example: with a pickup whose check fails followed by a
                    // ready delivery, the pickup falls to the last branch and is removed, and the
                    // next step sends the delivery.
                    if (myData.get(0).getLoadType().equalsIgnoreCase("pickup")&&myDB.checkLoadsInsertion(loadID)) {
                        // No rUpload is posted here; the queue advances only when one of the
                        // callbacks below runs.
                        new LoadsDetailsUploadAsync(context,myData.get(0).getLoadID(),NetworkChangeReceiver.this).execute();
                        Log.d("Uploading Started : ", "Uploading Started : " + myData.get(0).getLoadID());
                    } else if (myData.get(0).getLoadType().equalsIgnoreCase("hourly")) {
                        //TODO Hourly
                        myData.remove(0);
                        handler.post(rUpload);
                    } else if (myData.get(0).getLoadType().equalsIgnoreCase("delivery") &&myDB.checkUnLoadsInsertion(loadID)) {
                        new LoadsDetailsUploadAsync(context,myData.get(0).getLoadID(),NetworkChangeReceiver.this).execute();
                        Log.d("Uploading Started : ", "Uploading Started : " + myData.get(0).getLoadID());
                    } else if (myData.get(0).getLoadType().equalsIgnoreCase("complete") && myDB.checkAllInsertion(loadID)) {
                        new LoadsDetailsUploadAsync(context,myData.get(0).getLoadID(),NetworkChangeReceiver.this).execute();
                        Log.d("Uploading Started : ", "Uploading Started : " + myData.get(0).getLoadID());
                    } else {
                        // Not ready (its times are not all in) or of no known type: it stays stored,
                        // the loads after it go on.
                        myData.remove(0);
                        handler.post(rUpload);
                    }
                } else {
                    // The queue is empty, so any pending posts are dropped and the chain ends.
                    handler.removeCallbacks(rUpload);
                }
            }
        }
    }

    @Override
    public void doneSubmitLoadResponseUpdate(String success) {
        Log.d("Data Uploaded : ", "True ");
        // The head is removed whether the upload succeeded or failed, so a failed load is not
        // retried in this chain. Without internet the head stays in myData and the chain stops.
        if (CheckConnection.isInternetAvailable()) {
            myData.remove(0);
            handler.post(rUpload);
        } else {
            handler.removeCallbacks(rUpload);
        }
    }

    /**
     * Same step as the success callback: drop the head and continue only while internet is
     * available.
     */
    @Override
    public void doneSubmitLoadResponseFialed(String failed) {
        Log.d("Data Uploaded : ", "False ");
        if (CheckConnection.isInternetAvailable()) {
            myData.remove(0);
            handler.post(rUpload);
        } else {
            handler.removeCallbacks(rUpload);
        }
    }

    @Override
    public void doneTaskFinalResponseUpdate() {
        Log.d("Data Uploaded : ", "True ");
        if (CheckConnection.isInternetAvailable()) {
            myData.remove(0);
            handler.post(rUpload);
        } else {
            handler.removeCallbacks(rUpload);
        }
    }

    @Override
    public void doneTaskFinalResponseFialed() {
        Log.d("Data Uploaded : ", "False ");
        if (CheckConnection.isInternetAvailable()) {
            myData.remove(0);
            handler.post(rUpload);
        } else {
            handler.removeCallbacks(rUpload);
        }
    }

    /**
     * A load the server reports as not existing is also dropped and the queue moves on.
     */
    @Override
    public void doneTaskFinalResponseNOExist() {
        Log.d("Data Uploaded : ", "False ");
        if (CheckConnection.isInternetAvailable()) {
            myData.remove(0);
            handler.post(rUpload);
        } else {
            handler.removeCallbacks(rUpload);
        }
    }


}
