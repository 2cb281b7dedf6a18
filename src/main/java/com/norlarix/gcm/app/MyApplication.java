package com.norlarix.gcm.app;

import android.app.Application;

import com.norlarix.gcm.helper.MyPreferenceManager;

/**
 * The application: holds the one instance and its preference manager.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }
        return pref;
    }
}
