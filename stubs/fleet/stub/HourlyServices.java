/*
 * The app server's hourly services (part of the stand-in StubServer): a driver's hourly shifts
 * ("hourly_shifts", one per hourly load, open until ended) and the tasks done in them
 * ("hourly_tasks"). hourly_tasks.php takes a task's start (task id "0"), its end and, with the
 * task's details and delivery papers (pod_loading), its final submit. No screen posts the shift
 * services or hourly_authenticate.php: they take the driver (userid), the hourly load (loadid), the
 * shift (shiftid) and times (timein, timeout), as the app's other services name them. Anything
 * unknown or out of turn gets status "0".
 */
package fleet.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static fleet.stub.StubServer.status;

final class HourlyServices {

    static void register(StubServer s) {
        s.put("starthourlyshift.php", p -> startShift(s, p));
        s.put("endhourlyshift.php", p -> endShift(s, p));
        s.put("hourly_authenticate.php", p -> status(hourlyLoad(s, p) == null ? "0" : "1"));
        s.put("hourly_tasks.php", p -> task(s, p));
    }

    /** The driver's load of type hourly, or null. */
    private static JSONObject hourlyLoad(StubServer s, Map<String, String> p) throws Exception {
        JSONObject load = s.find("loads", "id", p.get("loadid"));
        return load != null && load.optString("userid").equals(p.get("userid"))
                && load.optString("load_type").equalsIgnoreCase("hourly") ? load : null;
    }

    private static JSONObject openShift(StubServer s, String shiftId) throws Exception {
        JSONObject shift = s.find("hourly_shifts", "shiftid", shiftId);
        return shift == null || shift.has("timeout") ? null : shift;
    }

    private static Object startShift(StubServer s, Map<String, String> p) throws Exception {
        if (hourlyLoad(s, p) == null) {
            return status("0");
        }
        JSONArray shifts = s.table("hourly_shifts");
        String id = String.valueOf(shifts.length() + 1);
        shifts.put(new JSONObject().put("shiftid", id).put("userid", p.get("userid")).put("loadid", p.get("loadid"))
                .put("timein", p.get("timein")));
        return status("1").put("info", new JSONObject().put("shiftid", id));
    }

    /** Ends the shift; answers the link of its report. */
    private static Object endShift(StubServer s, Map<String, String> p) throws Exception {
        JSONObject shift = openShift(s, p.get("shiftid"));
        if (shift == null) {
            return status("0");
        }
        shift.put("timeout", p.get("timeout"));
        return status("1").put("tempurl", s.url + "/app/hourly_report.php?shiftid=" + p.get("shiftid"));
    }

    private static Object task(StubServer s, Map<String, String> p) throws Exception {
        JSONArray tasks = s.table("hourly_tasks");
        // No screen starts a shift, so the app's tasks come with the shift id "nothing"; a task in
        // a shift that has ended is refused.
        JSONObject shift = s.find("hourly_shifts", "shiftid", p.get("shiftid"));
        if (shift != null && shift.has("timeout")) {
            return status("0");
        }
        if ("0".equals(p.get("taskid"))) {
            String id = String.valueOf(tasks.length() + 1);
            tasks.put(new JSONObject().put("taskid", id).put("shiftid", p.get("shiftid")).put("timein", p.get("timein")));
            return status("1").put("info", new JSONObject().put("taskid", id));
        }
        JSONObject task = s.find("hourly_tasks", "taskid", p.get("taskid"));
        if (task == null || !task.getString("shiftid").equals(p.get("shiftid")) || task.has("pods")) {
            return status("0");
        }
        if (!p.containsKey("pod_loading")) {
            if (task.has("timeout")) {
                return status("0");
            }
            task.put("timeout", p.get("timeout")).put("hours", p.get("hours"));
            return status("1");
        }
        if (!task.has("timeout")) {
            return status("0");
        }
        for (String key : new String[]{"ref_no", "shipper", "city", "tg", "trailor_no", "comments", "hours"}) {
            task.put(key, p.get(key));
        }
        String pods = p.get("pod_loading");
        task.put("pods", pods.isEmpty() ? new JSONArray() : new JSONArray(pods.split(",,,")));
        return status("1");
    }
}
