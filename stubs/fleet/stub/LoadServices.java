/*
 * The stub server's load services, standing in for the app server's (add_timings.php,
 * add_loadings.php, the picture uploads) and the chat server's update_chat_room_status. Loads are
 * the "loads" rows, with the fields that pending_loads.php answers; each keeps the times posted for
 * it. A submitted load leaves "loads" for "submitted_loads" with the details posted; uploaded
 * files are kept in a folder and listed in "uploads".
 */
package fleet.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoadServices {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static File folder;

    static void register(StubServer s) {
        s.put("add_timings.php", p -> timing(s, p));
        s.put("add_loadings.php", p -> submit(s, p));
        s.put("upload_images.php", p -> upload(s, p));
        s.put("upload_hourly_images.php", p -> upload(s, p));
        s.put("user/update_chat_room_status", p -> closeRoom(s, p));
    }

    /** The rows of a state array, made empty when the data has none. */
    static JSONArray rows(StubServer s, String name) throws Exception {
        if (!s.state.has(name)) {
            s.state.put(name, new JSONArray());
        }
        return s.table(name);
    }

    /** The driver's load with this id, or null. */
    private static JSONObject load(StubServer s, Map<String, String> p) throws Exception {
        JSONArray loads = rows(s, "loads");
        for (int i = 0; i < loads.length(); i++) {
            JSONObject load = loads.getJSONObject(i);
            if (load.optString("id").equals(p.get("loadid")) && load.optString("userid").equals(p.get("userid"))) {
                return load;
            }
        }
        return null;
    }

    /** Start (timetype 0) or end (timetype 1) of the loading or unloading (loadtypeparam); an end needs its start. */
    private static Object timing(StubServer s, Map<String, String> p) throws Exception {
        JSONObject load = load(s, p);
        String step = p.get("loadtypeparam");
        if (load == null) {
            return StubServer.status("0").put("message", "Load not found");
        }
        if ("0".equals(p.get("timetype"))) {
            load.put(step + "_started_at", p.get("started_at"));
        } else if (load.has(step + "_started_at")) {
            load.put(step + "_ended_at", p.get("ended_at")).put(step + "_minutes", p.get("minutes_" + step));
        } else {
            return StubServer.status("0").put("message", "Not started");
        }
        return StubServer.status("1");
    }

    private static Object submit(StubServer s, Map<String, String> p) throws Exception {
        JSONObject load = load(s, p);
        if (load == null) {
            return StubServer.status("0").put("message", "Load not found");
        }
        JSONArray loads = s.table("loads");
        for (int i = 0; i < loads.length(); i++) {
            if (loads.get(i) == load) {
                loads.remove(i);
            }
        }
        rows(s, "submitted_loads").put(load.put("details", new JSONObject(p)));
        return StubServer.status("1");
    }

    /** A multipart body: its fields and files; each file is saved and listed with the fields. */
    private static Object upload(StubServer s, Map<String, String> p) throws Exception {
        String body = p.get("body");
        String boundary = body.substring(0, body.indexOf("\r\n"));
        JSONObject upload = new JSONObject();
        JSONArray files = new JSONArray();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(2) == null) {
                upload.put(name.group(1), value);
            } else {
                if (folder == null) {
                    folder = Files.createTempDirectory("stub-uploads").toFile();
                }
                File file = new File(folder, rows(s, "uploads").length() + "_" + files.length() + "_" + name.group(2));
                Files.write(file.toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                files.put(file.getPath());
            }
        }
        if (files.length() == 0) {
            return StubServer.status("0").put("message", "No files");
        }
        rows(s, "uploads").put(upload.put("files", files));
        return StubServer.status("1").put("files", files.length());
    }

    /** Marks a chat room closed; answers error false once it did. */
    private static Object closeRoom(StubServer s, Map<String, String> p) throws Exception {
        JSONArray rooms = rows(s, "chat_rooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.getJSONObject(i);
            if (room.optString("chat_room_id").equals(p.get("chat_room_id"))) {
                room.put("status", "inactive");
                return new JSONObject().put("error", false);
            }
        }
        return new JSONObject().put("error", true).put("message", "Chat room not found");
    }
}
