package com.bradatra.location_update_service;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.bradatra.interfaces.LocationUpdateInterface;
import com.bradatra.socket.helper.LocUpdateResponseHandler;
import com.bradatra.socket.helper.ServerClient;
import com.bradatra.socket.helper.ServicesName;
import com.loopj.android.http.RequestParams;

/**
 * Sends the driver's current location to the location-update service when a shift starts or ends.
 * Shifting hands in the time-in flag as it stands before the change: false at time in, true at
 * time out; it goes along as "time_in_flag". Without a location there is nothing to send.
 */
public class ConnectionTask extends AsyncTask<Void, Void, Void> implements LocationUpdateInterface {

    private Context context;
    private Location location;
    private boolean timeInFlag;
    private LocUpdateResponseHandler resHandler;

    public ConnectionTask(Context context, Location location, boolean timeInFlag) {
        this.context = context;
        this.location = location;
        this.timeInFlag = timeInFlag;
        // Made here on the caller's (looper) thread, where loopj delivers its answer.
        resHandler = new LocUpdateResponseHandler(context, this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (location == null)
            return null;
        RequestParams params = new RequestParams();
        params.put("userid", PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing"));
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("time_in_flag", String.valueOf(timeInFlag));
        ServerClient.post(ServicesName.LOCATIONUPDATE.getServiceName(), params, resHandler);
        return null;
    }

    @Override
    public void doneLocUpdateSucces() {
    }

    @Override
    public void doneLocUpdateFailed() {
    }
}
