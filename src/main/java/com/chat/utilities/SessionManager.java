package com.chat.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session kept in preferences: the shift's time-in flag and the chat rooms of the loads
 * (load reference to chat room id, chat room id to its members). Missing values read as "".
 */
public class SessionManager {

    private static final String PREF_NAME = "fleet_session";
    private static final String KEY_TIME_IN = "time_in_flag";
    private static final String LOAD_ROOM = "load_room_";
    private static final String ROOM_MEMBERS = "room_members_";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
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
