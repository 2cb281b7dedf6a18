package com.chat.events;

import com.chat.models.Message;

/*
 * Posted when a chat message has been received and stored, so an open chat can show it.
 */
public class NewMessageEvent {
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
