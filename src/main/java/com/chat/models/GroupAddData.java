/*
 * Bundles the six values of a membership-change payload under the same names that
 * MyFirebaseMessagingService reads: who is added or removed, by whom, that person's id, the chat
 * it concerns, the room id, and whether it is an add.
 */
package com.chat.models;

/*Data of a group add or remove notification, holding only string and boolean values*/
public class GroupAddData {

    /**
     * Field names equal the payload keys, so serialising this object with plain Gson yields
     * sendTo, sendFrom, sendFromId, sendIn and chatRoomId.
     */
    private String sendTo, sendFrom, sendFromId, sendIn, chatRoomId;
    private boolean isBeingAdded;

    public GroupAddData(String sendTo, String sendFrom, String sendFromId, String sendIn, String chatRoomId, boolean isBeingAdded) {
        this.sendTo = sendTo;
        this.sendFrom = sendFrom;
        this.sendFromId = sendFromId;
        this.sendIn = sendIn;
        this.chatRoomId = chatRoomId;
        this.isBeingAdded = isBeingAdded;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSendFrom() {
        return sendFrom;
    }

    public void setSendFrom(String sendFrom) {
        this.sendFrom = sendFrom;
    }

    public String getSendIn() {
        return sendIn;
    }

    public void setSendIn(String sendIn) {
        this.sendIn = sendIn;
    }

    /**
     * The getter and setter drop the is prefix, but Gson reads fields rather than accessors, so
     * the key stays isBeingAdded.
     */
    public boolean isBeingAdded() {
        return isBeingAdded;
    }

    public void setBeingAdded(boolean beingAdded) {
        isBeingAdded = beingAdded;
    }

    public String getSendFromId() {
        return sendFromId;
    }

    public void setSendFromId(String sendFromId) {
        this.sendFromId = sendFromId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
