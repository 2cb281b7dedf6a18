package com.chat.utilities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chat.models.GroupInfoForAdmin;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the chat: dialogs, the media store, player times and the record of a chat this
 * driver added someone to.
 */
public class Static_Methods {

    public static void showCustomMessageDialog(Context context, String message) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("OK")
                .show();
    }

    public static void showErrorMessageDialog(Context context) {
        showCustomMessageDialog(context, "Something went wrong. Please try again.");
    }

    /** Puts the picture in the media store and gives its content URI. */
    public static Uri getImageUri(Context context, Bitmap image) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "Chat Image", null);
        return Uri.parse(path);
    }

    /** The file path (_data) of a media store URI. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
    }

    /**
     * Stores the record of a chat this driver added a member to (the data of the group-add notice,
     * mapped as MyFirebaseMessagingService's addGroupTuple does) and the added topic in the session.
     */
    public static void addGroupTuple(SessionManager manager, JSONObject object) throws JSONException {
        new GroupInfoForAdmin(manager.getUserDetailsFromSession().getUserID(),
                object.getString("sendTo"),
                object.getString("sendFrom"),
                object.getString("sendFromId"),
                LocalDateTime.now().toString(),
                object.getString("sendIn"),
                object.getString("chatRoomId")).save();
        manager.addGroupsInfo(object.getString("sendIn"), object.getString("sendTo"));
    }

    /** Milliseconds as m:ss. */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** Played part in percent. */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    /** A percentage of the duration in milliseconds. */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
