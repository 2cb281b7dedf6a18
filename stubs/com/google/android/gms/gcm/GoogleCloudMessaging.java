/*
 * Stand-in for Play Services' GoogleCloudMessaging, which no registry serves: the device's push
 * registration is the host's part. register gives this installation one registration id, kept for
 * the life of the process; like Play Services, it refuses to run on the main thread.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private final String registrationId = UUID.randomUUID().toString();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        return registrationId;
    }
}
