/*
 * Uploads the stored details of one load to the server as a background task. doInBackground checks
 * for an internet connection and copies the first row that myDB returns for loadsID into string
 * fields. onPostExecute then runs on the main thread and either posts those fields through
 * ServerClient or reports the missing connection to the LoadSubmitInterface callback. The fields
 * are the only state passed between the two steps, so upload sends meaningful values only after
 * doInBackground has returned true. The server reply is handed to a LoadSubmitHandler built with
 * the same callback and load id.
 */
package com.bradatra.socket.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bradatra.beans.LoadsEverythingBean;
import com.bradatra.interfaces.LoadSubmitInterface;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;
import com.singleton.DB.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class LoadsDetailsUploadAsync extends AsyncTask<Void, Void, Boolean> {
    private DatabaseHelper myDB;
    private Context context;
    private LoadSubmitInterface updateUI;
    private String loadsID = "";
    private String loadType = "";
    private String commentsLoading = "", nodLoading = "", piecesLoading = "", shortagesLoading = "";
    private String commentsUnLoading, nodUnLoading, piecesUnLoading, shortagesUnLoading;
    private String pickUpEquipLoadingID, pickUpLocationLoadingID, dropOffLocationLoadingID;
    private String addReturnLoading, addReturnUnLoading;

    private ArrayList<LoadsEverythingBean> dataList;
    private LoadSubmitHandler resHandler;


    /**
     * Opens the database while constructing; an IOException from createDataBase or openDataBase is
     * only printed, and construction still completes.
     */
    public LoadsDetailsUploadAsync(Context context, String loadsID, LoadSubmitInterface updateUI) {
        this.context = context;
        this.loadsID = loadsID;
        this.updateUI = updateUI;
        this.dataList = new ArrayList<>();
        myDB = DBManager.getDBManagerInstance().getDBHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... param) {
        // Without a connection it returns false before touching the database, so the fields keep
        // their initial values.
        if (!CheckConnection.isInternetAvailable())
            return false;

        dataList.addAll(myDB.getLoadsEverything(loadsID));

        // Every field is taken from the first row only; any further rows in dataList are not read.
        loadType = dataList.get(0).getLoadType();
        piecesLoading = dataList.get(0).getPiecesLoading();
        shortagesLoading = dataList.get(0).getShortagesLoading();
        commentsLoading = dataList.get(0).getCommentsLoading();
        nodLoading = dataList.get(0).getNodLoading();
        piecesUnLoading = dataList.get(0).getPiecesUnLoading();
        shortagesUnLoading = dataList.get(0).getShortagesUnLoading();
        commentsUnLoading = dataList.get(0).getCommentsUnLoading();
        nodUnLoading = dataList.get(0).getNodUnLoading();
        pickUpEquipLoadingID = dataList.get(0).getPickUpEquipLoadingID();
        pickUpLocationLoadingID = dataList.get(0).getPickUpLocationLoadingID();
        dropOffLocationLoadingID = dataList.get(0).getDropOffLocationLoadingID();
        addReturnLoading = dataList.get(0).getAddReturnLoading();
        addReturnUnLoading = dataList.get(0).getAddReturnUnLoading();
        return true;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Checks for null before unboxing; a null or false result both lead to the toast and the
        // "No Internet" failure callback.
        if (result != null && result)
            upload();
        else {
            Toast.makeText(context, "Check Internet", Toast.LENGTH_LONG).show();
            updateUI.doneSubmitLoadResponseFialed("No Internet");
        }
    }

    public void upload() {
        RequestParams params = new RequestParams();
        // Prefixing with "" turns each value into a String, so a null field is sent as the text
        // null. getUserId yields "nothing" when no user id is stored, and that value is sent as
        // is.
        params.put("userid", "" + getUserId());
        params.put("loadid", "" + loadsID);
        params.put("loadtype", "" + loadType);
        params.put("comments_loading", "" + commentsLoading);
        params.put("nod_loading", "" + nodLoading);
        params.put("pieces_loading", "" + piecesLoading);
        params.put("shortages_loading", "" + shortagesLoading);
        params.put("comments_unloading", "" + commentsUnLoading);
        params.put("nod_unloading", "" + nodUnLoading);
        params.put("pieces_unloading", "" + piecesUnLoading);
        params.put("shortages_unloading", "" + shortagesUnLoading);
        params.put("pickup_equip_loading", "" + pickUpEquipLoadingID);
        params.put("pickup_location_loading", "" + pickUpLocationLoadingID);
        params.put("dropoff_loading", "" + dropOffLocationLoadingID);
        params.put("add_returns_load", "" + addReturnLoading);
        params.put("add_returns_unload", "" + addReturnUnLoading);
        // status is the only numeric parameter and is always 1 here.
        params.put("status", 1);
        resHandler = new LoadSubmitHandler(context, updateUI, loadsID);
        ServerClient.post(ServicesName.SUBMITLOAD.getServiceName(), params, resHandler);
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }

}
