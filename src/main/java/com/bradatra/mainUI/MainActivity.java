package com.bradatra.mainUI;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

/**
 * Home screen, opened after sign-in.
 */
public class MainActivity extends Activity {

    public static Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
