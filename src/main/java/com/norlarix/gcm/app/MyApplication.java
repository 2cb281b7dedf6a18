package com.norlarix.gcm.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.norlarix.gcm.helper.MyPreferenceManager;
import com.orm.SugarContext;

/**
 * The application: holds the one instance and its preference manager; sets up the chat's Sugar
 * database and Firebase (options from res/values).
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SugarContext.init(this);
        FirebaseApp.initializeApp(this);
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
