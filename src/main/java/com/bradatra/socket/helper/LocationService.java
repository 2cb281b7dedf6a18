package com.bradatra.socket.helper;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.bradatra.mainUI.MainActivity;
import com.google.android.gms.location.LocationResult;

/**
 * Receives the fused location updates that SignIn requests through a PendingIntent. The location
 * is kept as MainActivity.currentLocation and broadcast to LocationReceiver as "lat" and "long".
 */
public class LocationService extends IntentService {

    public LocationService() {
        super("LocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!LocationResult.hasResult(intent)) {
            return;
        }
        Location location = LocationResult.extractResult(intent).getLastLocation();
        MainActivity.currentLocation = location;
        Intent update = new Intent(this, LocationReceiver.class);
        update.putExtra("lat", "" + location.getLatitude());
        update.putExtra("long", "" + location.getLongitude());
        sendBroadcast(update);
    }
}
