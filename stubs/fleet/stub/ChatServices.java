/*
 * Stand-in for the chat server (its /v2/v1/index.php services and the media host's
 * /v2/resources/ files) and for FCM's send service. Rooms, members, messages, files and the sent
 * push messages live in the stub's state (chat_admins, chat_rooms, chat_messages, chat_files,
 * fcm_messages in server-data.json).
 */
package fleet.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class ChatServices {

    static void register(StubServer s) {
        s.put("list_of_admins", p -> s.table("chat_admins"));
        s.put("user/create_new_chat_room", p -> createRoom(s, p));
        s.put("user/update_chat_room_members", p -> addMember(s, p));
        s.put("user/message_upload", p -> {
            s.table("chat_messages").put(new JSONObject(p.get("data")));
            return new JSONObject().put("error", false);
        });
        s.put("user/fetch_messages", p -> fetchMessages(s, p));
        s.put("user/upload_image", p -> upload(s, "Images/", p));
        s.put("user/upload_audio", p -> upload(s, "AudioNotes/", p));
        s.put("v2/resources/Images/", p -> file(s, "Images/" + p.get("name")));
        s.put("v2/resources/AudioNotes/", p -> file(s, "AudioNotes/" + p.get("name")));
        s.put("fcm/send", p -> send(s, p));
    }

    /** A room named as an existing one is not made again: error, with the existing room's id. */
    private static Object createRoom(StubServer s, Map<String, String> p) throws Exception {
        JSONObject room = s.find("chat_rooms", "group_name", p.get("group_name"));
        if (room != null) {
            return new JSONObject().put("error", true).put("message", "Chat room exists")
                    .put("chat_room_id", room.getString("chat_room_id"));
        }
        JSONArray rooms = s.table("chat_rooms");
        room = new JSONObject().put("chat_room_id", String.valueOf(rooms.length() + 1))
                .put("group_name", p.get("group_name")).put("created_by", p.get("user_id"))
                .put("members", p.get("members"));
        rooms.put(room);
        return new JSONObject().put("error", false).put("chat_room_id", room.getString("chat_room_id"));
    }

    private static Object addMember(StubServer s, Map<String, String> p) throws Exception {
        JSONObject room = s.find("chat_rooms", "chat_room_id", p.get("chat_room_id"));
        if (room == null) {
            return new JSONObject().put("error", true).put("message", "No such chat room");
        }
        if (!("," + room.getString("members") + ",").contains("," + p.get("new_member") + ",")) {
            room.put("members", room.getString("members") + "," + p.get("new_member"));
        }
        return new JSONObject().put("error", false).put("members", room.getString("members"));
    }

    /**
     * A driver's own chat (fetch_for_user 1) is its room "driver_<id>" with that chat name, else the
     * given room. Each message comes as the asking user's row: whose it is (user_id) and, 0 or 1,
     * whether the user sent it (message_by).
     */
    private static Object fetchMessages(StubServer s, Map<String, String> p) throws Exception {
        boolean forUser = "1".equals(p.get("fetch_for_user"));
        String room = forUser ? "driver_" + p.get("user_id") : p.get("chat_room_id");
        JSONArray all = s.table("chat_messages"), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optString("chat_room_id").equals(room) && (!forUser || m.optString("chat_name").equals(p.get("chat_topic")))) {
                found.put(new JSONObject(m.toString()).put("user_id", p.get("user_id"))
                        .put("message_by", m.optString("sender_id").equals(p.get("user_id")) ? 0 : 1));
            }
        }
        return new JSONObject().put("error", false).put("messages", found);
    }

    /** Keeps the multipart body's file part under its file name in the folder. */
    private static Object upload(StubServer s, String folder, Map<String, String> p) throws Exception {
        String body = p.get("body");
        String delimiter = "\r\n" + body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int name = part.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
                byte[] data = part.substring(part.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1);
                s.state.getJSONObject("chat_files").put(folder + fileName, Base64.getEncoder().encodeToString(data));
                return new JSONObject().put("error", false).put("file_name", fileName);
            }
        }
        return new JSONObject().put("error", true).put("message", "No file");
    }

    private static Object file(StubServer s, String path) throws Exception {
        String data = s.state.getJSONObject("chat_files").optString(path, null);
        if (data == null) {
            throw new FileNotFoundException(path);
        }
        return Base64.getDecoder().decode(data);
    }

    /** FCM's send service: records the message for its topic and answers its message id. */
    private static Object send(StubServer s, Map<String, String> p) throws Exception {
        JSONObject message = new JSONObject(p.get("body"));
        JSONArray sent = s.table("fcm_messages");
        long id = sent.length() + 1;
        sent.put(new JSONObject().put("topic", message.getString("to").replace("/topics/", ""))
                .put("data", message.getJSONObject("data")).put("message_id", id));
        return new JSONObject().put("message_id", id);
    }
}
