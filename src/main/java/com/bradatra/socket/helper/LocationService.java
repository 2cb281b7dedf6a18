package com.bradatra.socket.helper;

import android.app.IntentService;
import android.content.Intent;

/**
 * Receives the fused location updates that SignIn requests through a PendingIntent.
 */
public class LocationService extends IntentService {

    public LocationService() {
        super("LocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
