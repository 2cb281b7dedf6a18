/*
 * A Sugar ORM table row linking the session user to a membership change in one chat room.
 * MyFirebaseMessagingService saves one per add and deletes it on removal, matching on userId,
 * addedById, addedWith, groupMembers and chatRoomId. All values, the time included, are stored as
 * strings.
 */
package com.chat.models;

import com.orm.SugarRecord;

/*Stored record of a member added to one of the user's chats:
* the members, who added them, when, with whom and in which chat room*/
public class GroupInfoForAdmin extends SugarRecord {
    private String userId, groupMembers, addedBy, addedOn, addedWith, addedById, chatRoomId;

    /**
     * Sugar ORM needs this no-argument constructor to build instances from query results.
     */
    public GroupInfoForAdmin() {

    }

    /**
     * Parameter order differs from the field declaration: addedById comes before addedOn. The
     * messaging service passes sendFromId and then the current time in that order.
     */
    public GroupInfoForAdmin(String userId, String groupMembers, String addedBy, String addedById,
                             String addedOn, String addedWith, String chatRoomId) {
        this.userId = userId;
        this.groupMembers = groupMembers;
        this.addedBy = addedBy;
        this.addedById = addedById;
        // addedOn holds LocalDateTime text, so it sorts and compares as a string, not as a date.
        this.addedOn = addedOn;
        this.addedWith = addedWith;
        this.chatRoomId = chatRoomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getAddedWith() {
        return addedWith;
    }

    public void setAddedWith(String addedWith) {
        this.addedWith = addedWith;
    }

    public String getAddedById() {
        return addedById;
    }

    public void setAddedById(String addedById) {
        this.addedById = addedById;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
