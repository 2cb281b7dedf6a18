/*
 * Part of the stand-in for the company's app server (see StubServer): the services of the home
 * screen, the load acknowledgement, location updates, fuel and the shift close.
 *
 * Shifts in the state: "shifts" rows hold what the app sends to open and close a shift (shiftid,
 * userid, date_in, time_in; then date_out, time_out, drop_notes), open until they have date_out;
 * "truck_shifts" rows hold what it sends for a truck taken and returned (shiftid, truckid,
 * odo_meter_start; then odo_meter_end, fileUpload), out until they have odo_meter_end.
 * Loads carry "day" (-1, 0 or 1): load_date is computed from it when they are asked for.
 */
package fleet.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

final class HomeServices {

    private HomeServices() {
    }

    static void register(StubServer s) {
        s.put("trucklist.php", p -> list(s, p, "trucks"));
        s.put("locations.php", p -> list(s, p, "locations"));
        s.put("equipment_list.php", p -> list(s, p, "equipment"));
        s.put("pending_loads.php", p -> pendingLoads(s, p));
        s.put("gsmid.php", p -> {
            JSONObject user = s.find("users", "userid", p.get("userid"));
            if (user == null) {
                return refused("Unknown user");
            }
            user.put("gmsid", p.get("gmsid"));
            return StubServer.status("1");
        });
        s.put("checkload.php", p -> {
            JSONObject load = s.find("loads", "id", p.get("loadid"));
            if (load == null || !load.getString("userid").equals(p.get("userid"))) {
                return refused("No such load");
            }
            load.put("receivedstatus", p.get("receivedstatus")).put("time_ack", p.get("time_ack"));
            return StubServer.status("1");
        });
        s.put("add_location.php", p -> {
            if (s.find("users", "userid", p.get("userid")) == null) {
                return refused("Unknown user");
            }
            s.table("driver_locations").put(new JSONObject(p));
            return StubServer.status("1");
        });
        s.put("add_fuel.php", p -> {
            if (open(s, "truck_shifts", p.get("shiftid"), p.get("truckid")) == null) {
                return refused("Truck is not out on this shift");
            }
            s.table("fuel").put(new JSONObject(p));
            return StubServer.status("1");
        });
        // Closes the shift and every truck still out on it, at the server's time.
        s.put("shift_out_five_hours.php", p -> {
            JSONObject shift = open(s, "shifts", p.get("shiftid"), null);
            if (shift == null) {
                return refused("No open shift");
            }
            JSONObject truckShift;
            while ((truckShift = open(s, "truck_shifts", p.get("shiftid"), null)) != null) {
                truckShift.put("odo_meter_end", "");
            }
            Date now = new Date();
            shift.put("date_out", new SimpleDateFormat("yyyy-MM-dd").format(now))
                    .put("time_out", new SimpleDateFormat("HH:mm").format(now)).put("drop_notes", "");
            return StubServer.status("1");
        });
    }

    private static JSONObject refused(String msg) throws Exception {
        return StubServer.status("0").put("msg", msg);
    }

    /** The rows of a list for a known user; locations only of the "type" asked for. */
    private static Object list(StubServer s, Map<String, String> p, String table) throws Exception {
        if (s.find("users", "userid", p.get("userid")) == null) {
            return refused("Unknown user");
        }
        JSONArray info = new JSONArray();
        for (int i = 0; i < s.table(table).length(); i++) {
            JSONObject row = s.table(table).getJSONObject(i);
            if (!row.has("type") || row.getString("type").equals(p.get("type"))) {
                info.put(row);
            }
        }
        return info.length() == 0 ? refused("No records") : StubServer.status("1").put("info", info);
    }

    private static Object pendingLoads(StubServer s, Map<String, String> p) throws Exception {
        if (s.find("users", "userid", p.get("userid")) == null) {
            return refused("Unknown user");
        }
        JSONArray info = new JSONArray();
        for (int i = 0; i < s.table("loads").length(); i++) {
            JSONObject load = s.table("loads").getJSONObject(i);
            if (load.getString("userid").equals(p.get("userid"))) {
                info.put(new JSONObject(load.toString())
                        .put("load_date", LocalDate.now().plusDays(load.getInt("day")).toString()));
            }
        }
        return StubServer.status("1").put("info", info);
    }

    /** The first row of the shift (and truck, if given) not yet closed, or null. */
    private static JSONObject open(StubServer s, String table, String shiftid, String truckid) throws Exception {
        for (int i = 0; i < s.table(table).length(); i++) {
            JSONObject row = s.table(table).getJSONObject(i);
            if (row.getString("shiftid").equals(shiftid) && (truckid == null || row.getString("truckid").equals(truckid))
                    && !row.has(table.equals("shifts") ? "date_out" : "odo_meter_end")) {
                return row;
            }
        }
        return null;
    }
}
