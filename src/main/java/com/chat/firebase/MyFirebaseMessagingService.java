/*
 * Handles each incoming Firebase Cloud Messaging data payload for the logged-in user. Payloads
 * with an isBeingAdded key are membership changes. For these, addGroupTuple or deleteGroupTuple
 * update the stored GroupInfoForAdmin rows and the chat room topic subscription, a notification is
 * shown, and saveAckMessage stores a local acknowledgement message. Any other payload is parsed by
 * Gson into a Message, filtered, flagged, posted on EventBus through broadcastEventAndGetIntent,
 * saved and shown as a notification. The helpers read the manager field, so onMessageReceived must
 * assign it before they run.
 */
package com.chat.firebase;

import android.content.Intent;

import com.chat.events.GroupAddRemoveEvent;
import com.chat.events.NewMessageEvent;
import com.chat.models.GroupInfoForAdmin;
import com.chat.models.Message;
import com.chat.models.User;
import com.chat.modules.chatview.ActivityChat;
import com.chat.utilities.NotificationsUtils;
import com.chat.utilities.SessionManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned at the start of each onMessageReceived call; every private helper reads the session
     * user through it.
     */
    SessionManager manager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        NotificationsUtils notificationsUtils = new NotificationsUtils(getApplicationContext());
        manager = new SessionManager(getApplicationContext());
        // Without a logged-in user nothing is processed, and not even the notification sound is
        // played.
        if (manager.getUserDetailsFromSession() == null)
            return;

        JSONObject object;
        try {
            //The message received will be in JSON and is converted to the message model from Message.java
            Intent intent;
            // RemoteMessage.getData() is a string map, so every value here is text. getBoolean
            // still accepts the text true or false, and a missing key throws JSONException, which
            // the catch below absorbs.
            object = new JSONObject(remoteMessage.getData());
            if(object.has("isBeingAdded")) {
                Message message = new Message();
                // The payload is matched from two sides: first whether this user is the member
                // being added or removed (sendTo), else whether this user is the one the chat is
                // with (sendIn). A payload matching neither is dropped without an acknowledgement,
                // but the sound still plays.
                if(object.getString("sendTo").equalsIgnoreCase(manager.getUserDetailsFromSession().getUserTopicName())) {

                    if(object.getBoolean("isBeingAdded")) {
                        addGroupTuple(object);
                        message.setTextBody(object.getString("sendFrom") + " added you in chat with " + object.getString("sendIn"));
                        notificationsUtils.showNotificationMessage("Group Add", object.getString("sendFrom") + " added you in chat with " + object.getString("sendIn"), new Intent());
                        saveAckMessage(message, object);
                    }
                    else {
                        notificationsUtils.showNotificationMessage("Group Remove", object.getString("sendFrom") + " removed you from chat with " + object.getString("sendIn"), new Intent());
                        deleteGroupTuple(object);
                        message.setTextBody(object.getString("sendFrom") + " removed you from chat with " + object.getString("sendIn"));
                        saveAckMessage(message, object);
                    }
                }
                else if(object.getString("sendIn").equalsIgnoreCase(manager.getUserDetailsFromSession().getUserTopicName())) {

                    if(object.getBoolean("isBeingAdded")) {
                        notificationsUtils.showNotificationMessage("Group Add", object.getString("sendFrom") + " Added " + object.getString("sendTo") + " to chat with You", new Intent());
                        message.setTextBody(object.getString("sendFrom") + " Added " + object.getString("sendTo") + " to chat with You");
                        addGroupTuple(object);
                    }
                    else {
                        notificationsUtils.showNotificationMessage("Group Remove", object.getString("sendFrom") + " removed " + object.getString("sendTo") + " from chat with You", new Intent());
                        message.setTextBody(object.getString("sendFrom") + " removed " + object.getString("sendTo") + " from chat with You");
                        deleteGroupTuple(object);
                    }
                    // A single saveAckMessage call serves both outcomes here, after the text for
                    // either one has been set.
                    saveAckMessage(message, object);
                }
            }
            else {
                // Keys are read under the @SerializedName names declared in Message, for example
                // message for textBody and sender_id for senderId.
                Message message = new Gson().fromJson(object.toString(), Message.class);

                // The sender's own messages come back through the topic; they are dropped before
                // any save, event, notification or sound.
                if(manager.getUserDetailsFromSession().getUserID().equalsIgnoreCase(message.getSenderId()))
                    return;

                intent = new Intent(getApplicationContext(), ActivityChat.class);

                //Updating ID.
                List<Message> messageList = Message.findById(Message.class, new String[]{String.valueOf(message.getId())});
                //if a message with this id is already stored, append a random suffix to the id
                if(messageList.size() > 0) {
                    // Example: a stored id 42 with a drawn suffix 7 becomes the text 427 and the
                    // new id 427. nextInt(99) gives 0 to 98, so one or two digits are appended.
                    Random r = new Random();
                    int random = r.nextInt(99);
                    //keep the suffix non-negative
                    String id = message.getId() + "" + (random < 0 ? random * -1 : random);
                    message.setId(Long.parseLong(id));
                }

                //Saving the message to database
                message.setDelivered(true);

                // Received messages are stored as delivered and sent but not yet seen; messageBy 1
                // marks the incoming side.
                message.setSent(true);
                message.setSeen(false);
                //received message
                message.setMessageBy(1);
                /*Group messages are always broadcast and saved*/
                if(message.getIsForGroup()){
                    // The helper overwrites userId and userName before save, so the stored row
                    // carries the session user's id and name rather than the payload's.
                    broadcastEventAndGetIntent(message, intent);
                    message.save();
                }
                else {
                    User user = manager.getUserDetailsFromSession();
                    // A one-to-one message is kept if its messageId equals the session user's
                    // type, or else if its chat room id equals the session user's. Any other is
                    // dropped with no save, notification or sound.
                    if(message.getMessageId().equalsIgnoreCase(manager.getUserDetailsFromSession().getUserType())){
                        broadcastEventAndGetIntent(message, intent);
                        message.save();
                    }
                    else if(message.getChatRoomId().equalsIgnoreCase(user.getChatRoomId())){
                        broadcastEventAndGetIntent(message, intent);
                        message.save();
                    }
                    else
                        return;
                }

                /*Now showing notification*/
                if(message.getIsForGroup())
                    notificationsUtils.showNotificationMessage(message, intent);
                else
                    notificationsUtils.showNotificationMessage(message, intent);
            }

        } catch (Exception e) {
            // Any parse or database failure is only logged, and control falls through to the sound
            // below.
            e.printStackTrace();
        }

        //Now play a notification tone
        notificationsUtils.playNotificationSound();
    }

    /*This method accepts a message model and posts it as a NewMessageEvent.
    * It then puts the chat details into the intent: for a user only the key "chat_type"
    * with the message id, otherwise the chat room id, the sender name as "chat_type",
    * the sender FCM id and the user id.
    * Finally the message is assigned to the logged in user.*/
    private void broadcastEventAndGetIntent(Message message, Intent intent){
        NewMessageEvent newMessageEvent = new NewMessageEvent();
        newMessageEvent.setMessage(message);
        // The same Message instance is posted and then changed below, and the caller saves it
        // afterwards.
        EventBus.getDefault().post(newMessageEvent);

        if(manager.getUserDetailsFromSession().getUserType().equalsIgnoreCase("user"))
            intent.putExtra("chat_type", message.getMessageId());
        else {
            intent.putExtra("chat_room_id", message.getChatRoomId());
            intent.putExtra("chat_type", message.getSenderName());
            intent.putExtra("user_fcm", message.getSenderFCM());
            // user_id is read here before the next lines replace it with the session user's id, so
            // the extra keeps the id from the payload.
            intent.putExtra("user_id", message.getUserId());
        }

        message.setUserId(manager.getUserDetailsFromSession().getUserID());
        message.setUserName(manager.getUserDetailsFromSession().getUserName());
    }

    /*This method saves an acknowledgement message about the add or remove to database
    * and posts it as a NewMessageEvent*/
    private void saveAckMessage(Message message, JSONObject object) throws JSONException {
        // An acknowledgement is produced locally, so it is marked seen, sent and delivered at
        // once; messageId and chatName both take the session user's type.
        message.setMessageId(manager.getUserDetailsFromSession().getUserType());
        // LocalDateTime.now().toString() gives ISO-8601 local text with no time zone.
        message.setDateTime(LocalDateTime.now().toString());
        message.setUserId(manager.getUserDetailsFromSession().getUserID());
        message.setUserName(manager.getUserDetailsFromSession().getUserName());
        message.setChatName(manager.getUserDetailsFromSession().getUserType());
        message.setSeen(true);
        message.setSent(true);
        message.setDelivered(true);
        message.setForAck(true);
        // If chatRoomId is absent, JSONException is thrown here before save, so nothing is stored
        // or posted.
        message.setChatRoomId(object.getString("chatRoomId"));

        message.save();
        //Broadcasting event
        NewMessageEvent newMessageEvent = new NewMessageEvent();
        newMessageEvent.setMessage(message);
        EventBus.getDefault().post(newMessageEvent);
    }

    private void addGroupTuple(JSONObject object) throws JSONException {
        // Columns come from the payload as follows: groupMembers from sendTo, addedBy from
        // sendFrom, addedById from sendFromId, and addedWith from sendIn. deleteGroupTuple matches
        // on these same values.
        new GroupInfoForAdmin(manager.getUserDetailsFromSession().getUserID(),
                object.getString("sendTo"),
                object.getString("sendFrom"),
                object.getString("sendFromId"),
                LocalDateTime.now().toString(),
                object.getString("sendIn"),
                object.getString("chatRoomId")).save();

        //Subscribe to the chat room topic
        FirebaseMessaging.getInstance().subscribeToTopic(object.getString("chatRoomId"));

        // Posted with no data after the save and the subscribe call, so listeners learn only that
        // the stored records changed.
        EventBus.getDefault().post(new GroupAddRemoveEvent());

    }

    private void deleteGroupTuple(JSONObject object) throws JSONException {
        // Sugar ORM maps camelCase fields to upper snake case columns, so ADDED_BY_ID is
        // addedById. The five values mirror what addGroupTuple stored.
        List<GroupInfoForAdmin> list = GroupInfoForAdmin.find(GroupInfoForAdmin.class,
                "USER_ID=? and ADDED_BY_ID=? and ADDED_WITH=? and GROUP_MEMBERS=? and CHAT_ROOM_ID=?",
                manager.getUserDetailsFromSession().getUserID(),
                object.getString("sendFromId"),
                object.getString("sendIn"),
                object.getString("sendTo"),
                object.getString("chatRoomId"));
        // Only the first match is deleted. With no match nothing is deleted, the topic
        // subscription stays and no event is posted.
        if(list.size()>0) {
            GroupInfoForAdmin.delete(list.get(0));
            //Unsubscribe from the chat room topic, when this user is the member removed
            if(object.getString("sendTo").equalsIgnoreCase(manager.getUserDetailsFromSession().getUserTopicName()))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(object.getString("chatRoomId"));
            EventBus.getDefault().post(new GroupAddRemoveEvent());
        }
    }
}
