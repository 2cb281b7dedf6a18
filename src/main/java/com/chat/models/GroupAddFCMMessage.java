package com.chat.models;

/*The payload of a group add or remove notice sent to FCM's send service: the topic and the data*/
public class GroupAddFCMMessage {
    private String to;
    private GroupAddData data;

    public GroupAddFCMMessage(String to, GroupAddData data) {
        this.to = to;
        this.data = data;
    }
}
