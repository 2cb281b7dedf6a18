package com.chat.models;

/*This model class will have all the details of user who has logged in in this device
* Details like user id, name, fcm id etc*/
public class User {

    /**
     * userTopicName is compared, ignoring case, with the "sendTo" and "sendIn" values of group
     * notices. userType is compared with "user" and with message ids. chatRoomId filters direct
     * messages.
     */
    private String userID, userName, userFCMId, userTopicName, userType, chatRoomId;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFCMId() {
        return userFCMId;
    }

    public void setUserFCMId(String userFCMId) {
        this.userFCMId = userFCMId;
    }

    public String getUserTopicName() {
        return userTopicName;
    }

    public void setUserTopicName(String userTopicName) {
        this.userTopicName = userTopicName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
