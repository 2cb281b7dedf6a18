/*
 * Posts chat notifications on one channel and plays the device's notification tone. Each
 * notification takes a fresh id from the clock, so a new one appears beside earlier ones instead
 * of replacing them. The Message overload uses the sender's name as the title and the text body as
 * the content.
 */
package com.chat.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.chat.models.Message;

/**
 * Shows the chat's notifications and plays the notification tone.
 */
public class NotificationsUtils {
    /**
     * Shared by every notification. On Android 8.0 and later, a notification must name a channel
     * that has been created, or it is not shown.
     */
    private static final String CHANNEL_ID = "chat";

    private final Context context;

    public NotificationsUtils(Context context) {
        this.context = context;
    }

    public void showNotificationMessage(String title, String message, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it unchanged, so doing this on
            // every post keeps the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Each notification's own id as its request code, so a newer one keeps the older ones' extras.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification once it is tapped, and the tap starts the given
        // intent through pendingIntent.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public void showNotificationMessage(Message message, Intent intent) {
        showNotificationMessage(message.getSenderName(), message.getTextBody(), intent);
    }

    /** Plays the device's notification sound, if it has one. */
    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
