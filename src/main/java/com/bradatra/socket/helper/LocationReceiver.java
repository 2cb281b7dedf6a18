/*
 * Receives broadcasts carrying a position and forwards it to the server's location update service.
 * onReceive stores the context and builds a LocUpdateResponseHandler with this receiver as its
 * callback. It then reads the lat and long extras, and updateLoc posts them with the stored user
 * id. Both callbacks are empty, so the outcome of the post has no effect here.
 */
package com.bradatra.socket.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradatra.interfaces.LocationUpdateInterface;
import com.loopj.android.http.RequestParams;
import com.singleton.DB.DBManager;

public class LocationReceiver extends BroadcastReceiver implements LocationUpdateInterface {

    private Context context;
    private LocUpdateResponseHandler resHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        DBManager.initialize(context);

        resHandler = new LocUpdateResponseHandler(this.context, this);
        try {
            Bundle bundle = intent.getExtras();
            String lat = bundle.getString("lat");
            String lon = bundle.getString("long");
            Log.d("Latitude ", "" + bundle.getString("lat"));
            Log.d("Longitude ", "" + bundle.getString("long"));
            updateLoc(lat, lon);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }
    }

    public void updateLoc(String latitude, String longitude) {
        RequestParams params = new RequestParams();
        params.put("userid", getUserId());
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // "nothing" is the default getUserId returns when no user id is stored, so no request is
        // posted until one has been saved.
        if (!getUserId().equals("nothing"))
            ServerClient.post(ServicesName.LOCATIONUPDATE.getServiceName(), params, resHandler);
    }

    public String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
    }

    @Override
    public void doneLocUpdateSucces() {
    }

    @Override
    public void doneLocUpdateFailed() {
    }

}
