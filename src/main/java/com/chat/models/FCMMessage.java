package com.chat.models;

/*The payload sent to FCM's send service: the topic ("/topics/...") and the message as data*/
public class FCMMessage {
    private String to;
    private Message data;

    public FCMMessage(String to, Message data) {
        this.to = to;
        this.data = data;
    }
}
