package com.chat.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chat.models.User;
import com.norlarix.gcm.helper.MyPreferenceManager;

/**
 * The session kept in preferences: the shift's time-in flag and the chat rooms of the loads
 * (load reference to chat room id, chat room id to its members), the topics added to each chat
 * and the signed-in driver as a chat user. Missing rooms, members and topics read as "".
 */
public class SessionManager {

    private static final String PREF_NAME = "fleet_session";
    private static final String KEY_TIME_IN = "time_in_flag";
    private static final String LOAD_ROOM = "load_room_";
    private static final String ROOM_MEMBERS = "room_members_";
    private static final String GROUPS_INFO = "groups_info_";

    private final SharedPreferences pref;
    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in driver from what sign-in stores (userID, and the user with its name): type
     * "user", topic and own chat room "driver_" and the id. Null when nobody has signed in.
     */
    public User getUserDetailsFromSession() {
        String id = PreferenceManager.getDefaultSharedPreferences(context).getString("userID", "nothing");
        com.norlarix.gcm.model.User stored = new MyPreferenceManager(context).getUser();
        if (id.equals("nothing") || stored == null) {
            return null;
        }
        User user = new User();
        user.setUserID(id);
        user.setUserName(stored.getName());
        user.setUserType("user");
        user.setUserTopicName("driver_" + id);
        user.setChatRoomId(user.getUserTopicName());
        return user;
    }

    /** The topics added to the chat with the given topic, joined by ",". */
    public String getGroupsInfo(String chatTopic) {
        return pref.getString(GROUPS_INFO + chatTopic, "");
    }

    public void addGroupsInfo(String chatTopic, String addedTopic) {
        String added = getGroupsInfo(chatTopic);
        pref.edit().putString(GROUPS_INFO + chatTopic, added.isEmpty() ? addedTopic : added + "," + addedTopic).apply();
    }

    public boolean getTimeInFlag() {
        return pref.getBoolean(KEY_TIME_IN, false);
    }

    public void setTimeInFlag(boolean timeIn) {
        pref.edit().putBoolean(KEY_TIME_IN, timeIn).apply();
    }

    public void attachChatRoomWithLoad(String loadReference, String chatRoomId) {
        pref.edit().putString(LOAD_ROOM + loadReference, chatRoomId).apply();
    }

    public String getChatRoomIdForLoad(String loadReference) {
        return pref.getString(LOAD_ROOM + loadReference, "");
    }

    public void removeLoadReferenceFromCache(String loadReference) {
        pref.edit().remove(LOAD_ROOM + loadReference).apply();
    }

    public void saveLoadMembers(String chatRoomId, String members) {
        pref.edit().putString(ROOM_MEMBERS + chatRoomId, members).apply();
    }

    public String getLoadMembers(String chatRoomId) {
        return pref.getString(ROOM_MEMBERS + chatRoomId, "");
    }
}
