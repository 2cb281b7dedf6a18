package com.chat.events;

/*
 * Posted when a user's FCM key has changed.
 */
public class FCMUpdateEvent {
    private final String userId, fcmKey;

    public FCMUpdateEvent(String userId, String fcmKey) {
        this.userId = userId;
        this.fcmKey = fcmKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getFcmKey() {
        return fcmKey;
    }
}
