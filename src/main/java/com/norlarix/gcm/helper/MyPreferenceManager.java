package com.norlarix.gcm.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norlarix.gcm.model.User;

/**
 * Wraps the "fleet_gcm" shared preferences file. One editor is created per instance and reused by
 * every write, and each write is committed synchronously.
 */
public class MyPreferenceManager {
    private String TAG = MyPreferenceManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared preference mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preference file name
    private static final String PREF_NAME = "fleet_gcm";

    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PASSWORD = "password";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NOTIFICATIONS = "notifications";

    public MyPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void storeUser(User user) {
        editor.putString(KEY_USER_ID, user.getId());
        editor.putString(KEY_USER_NAME, user.getName()); // User name
        // The password is not kept; one stored before is removed.
        editor.remove(KEY_USER_PASSWORD);
        // commit changes
        editor.commit();

        Log.e(TAG, "User is stored in shared preferences. " + user.getName());
    }

    /**
     * A user is built only when an id is stored; the name can still come back null, the password
     * always does.
     * Returns null when no id has been saved.
     */
    public User getUser() {
        if (pref.getString(KEY_USER_ID, null) != null) {
            String id, username, password;
            id = pref.getString(KEY_USER_ID, null);
            username = pref.getString(KEY_USER_NAME, null);
            password = pref.getString(KEY_USER_PASSWORD, null);

            return new User(id, username, password);
        }
        return null;
    }

    /**
     * All notifications are kept in one string joined by "|". For example, adding "a" and then "b"
     * stores "a|b". A "|" inside a notification is stored as is and reads as a separator.
     */
    public void addNotification(String notification) {

        // get old notifications
        String oldNotifications = getNotifications();

        if (oldNotifications != null) {
            oldNotifications += "|" + notification;
        } else {
            oldNotifications = notification;
        }

        editor.putString(KEY_NOTIFICATIONS, oldNotifications);
        editor.commit();
    }

    public String getNotifications() {
        return pref.getString(KEY_NOTIFICATIONS, null);
    }

    /**
     * Removes every key in the file, including the stored user, not just the notifications.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
