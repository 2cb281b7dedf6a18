package com.chat.utilities;

import android.os.Environment;

/**
 * Folders of the chat's files: what this device sends (Images/, Voice Messages/) and receives.
 */
public class AppConstants {
    public static final String LOCAL_SENT_FOLDER = Environment.getExternalStorageDirectory() + "/Fleet/Sent/";
    public static final String LOCAL_RECEIVE_FOLDER = Environment.getExternalStorageDirectory() + "/Fleet/Received/";
}
