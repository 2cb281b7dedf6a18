package com.singleton.DB;

import android.content.Context;

/**
 * Process-wide holder for the database helper. initialize must run before getDBManagerInstance,
 * which otherwise throws IllegalStateException.
 */
public class DBManager {


    private static Context mContext;
    private static DatabaseHelper mDatabaseHelper;
    private static DBManager dbOnlyInstance = null;

    private DBManager() {
        // Exists only to defeat instantiation.
    }


    /**
     * Call this method before using in Activity, or Application class
     * onCreate.
     *
     * @param ctx :Use application context here.
     */
    public synchronized static void initialize(Context ctx) {

        if (dbOnlyInstance == null) {

            dbOnlyInstance = new DBManager();
        }

        // The context is replaced on every call, but a helper that was already built keeps the
        // context it was made with.
        mContext = ctx;
    }


    public synchronized static DBManager getDBManagerInstance() {

        if (dbOnlyInstance == null) {
            throw new IllegalStateException(
                    DBManager.class.getSimpleName() + "Is not initialized ...");
        }

        return dbOnlyInstance;
    }

    /**
     * Creates the database helper on first use and returns it.
     *
     * @return DatabaseHelper instance
     */
    public synchronized DatabaseHelper getDBHelperInstanceNow() {

        // The helper is built on first use, so initialize must have set mContext before this first
        // call.
        if (mDatabaseHelper == null) {

            mDatabaseHelper = DatabaseHelper.getInstanceDataBaseHelper(mContext);

        }

        return mDatabaseHelper;
    }


}
