/*
 * A chat message that is exchanged as JSON and stored as a Sugar ORM row. Incoming payloads are
 * parsed by Gson using the @SerializedName keys, then flagged, re-owned and saved by
 * MyFirebaseMessagingService. The same class also stores the acknowledgement entries the service
 * creates for membership changes; these are told apart by isForAck. Boolean getters mostly use the
 * is prefix, while the group flag uses getIsForGroup.
 */
package com.chat.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

/**
 * The database id comes from SugarRecord; the messaging service may rewrite it by appending digits
 * when an incoming id already exists.
 */
public class Message extends SugarRecord {
    /**
     * For stored incoming messages this is replaced with the session user's id, after the original
     * value has been copied into the user_id intent extra.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * For session users of type user, this value goes into the chat_type extra. In
     * acknowledgements it holds the session user's type.
     */
    @Expose
    @SerializedName("message_id")
    private String messageId;
    /**
     * Compared, ignoring case, with the session user's id to drop the user's own echoed messages.
     */
    @Expose
    @SerializedName("sender_id")
    private String senderId;
    @Expose
    @SerializedName("date_time")
    private String dateTime;
    @Expose
    @SerializedName("has_text")
    private boolean isTextual;
    @Expose
    @SerializedName("has_video")
    private boolean isVideo;
    @Expose
    @SerializedName("video_url")
    private String videoUrl;
    @Expose
    @SerializedName("chat_name")
    private String chatName;
    /**
     * Set to true only for acknowledgements built by the messaging service; parsed messages take
     * it from is_for_ack.
     */
    @Expose
    @SerializedName("is_for_ack")
    private boolean isForAck;
    /**
     * Read from the payload key message, which also carries the text of acknowledgements.
     */
    @Expose
    @SerializedName("message")
    private String textBody;
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("sender_name")
    private String senderName;
    @Expose
    @SerializedName("has_voice")
    private boolean isVoice;
    @Expose
    @SerializedName("voice_url")
    private String voiceUrl;
    @Expose
    @SerializedName("has_image")
    private boolean isImage;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    private boolean isSent;
    @Expose
    @SerializedName("is_delivered")
    private boolean isDelivered;
    @Expose
    @SerializedName("is_seen")
    private boolean isSeen;

    /**
     * Received messages are stored with 1.
     */
    @Expose
    @SerializedName("message_by")
    private int messageBy;

    /**
     * Chooses the path on receipt: group messages are always kept, while others must match the
     * session user's type or chat room.
     */
    @Expose
    @SerializedName("is_for_group")
    private boolean isForGroup;

    /**
     * For one-to-one messages, compared, ignoring case, with the session user's chat room id.
     * Acknowledgements copy it from the payload's chatRoomId.
     */
    @Expose
    @SerializedName("chat_room_id")
    private String chatRoomId;

    /**
     * Passed to the chat screen as the user_fcm extra for session users whose type is not user.
     */
    @Expose
    @SerializedName("sender_fcm_id")
    private String senderFCM;

    @Expose
    @SerializedName("group_members")
    private String groupMembers;

    @Expose
    @SerializedName("has_file")
    private boolean isAFile;

    @Expose
    @SerializedName("file_url")
    private String fileUrl;

    /**
     * This field has no annotations, so it is neither renamed in JSON nor set by the messaging
     * service.
     */
    private boolean isLocallyAvailable;

    //Getters and Setters

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isTextual() {
        return isTextual;
    }

    public void setTextual(boolean textual) {
        isTextual = textual;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public int getMessageBy() {
        return messageBy;
    }

    public void setMessageBy(int messageBy) {
        this.messageBy = messageBy;
    }

    /**
     * This getter breaks the is-prefix pattern used by the other boolean getters. Callers must use
     * getIsForGroup and setIsForGroup.
     */
    public boolean getIsForGroup() {
        return isForGroup;
    }

    public void setIsForGroup(boolean isForGroup) {
        this.isForGroup = isForGroup;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    @Override
    public String toString() {
        // Plain Gson serialises every non-transient field, annotated or not, using @SerializedName
        // keys where they are given.
        return new Gson().toJson(this);
    }

    public String getSenderFCM() {
        return senderFCM;
    }

    public void setSenderFCM(String senderFCM) {
        this.senderFCM = senderFCM;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }

    public boolean isForAck() {
        return isForAck;
    }

    public void setForAck(boolean forAck) {
        isForAck = forAck;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isAFile() {
        return isAFile;
    }

    public void setAFile(boolean AFile) {
        isAFile = AFile;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isLocallyAvailable() {
        return isLocallyAvailable;
    }

    public void setLocallyAvailable(boolean locallyAvailable) {
        isLocallyAvailable = locallyAvailable;
    }
}
