package com.chat.models;

/*This model class holds a chat person's name, topic name and admin id.
* removeEnable tells whether the entry may be removed*/
public class Group {
    /**
     * A plain holder with no persistence; the fields stay null and removeEnable false until set.
     */
    private String chatPersonName, topicName, adminId;
    private boolean removeEnable;

    public String getChatPersonName() {
        return chatPersonName;
    }

    public void setChatPersonName(String chatPersonName) {
        this.chatPersonName = chatPersonName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public boolean isRemoveEnable() {
        return removeEnable;
    }

    public void setRemoveEnable(boolean removeEnable) {
        this.removeEnable = removeEnable;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

}
