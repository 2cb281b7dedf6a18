/*
 * The app server's shift and maintenance services (part of the stand-in StubServer): a driver's
 * shifts ("shifts"), the trucks taken in them ("truck_shifts"), the trucks' odometers ("trucks")
 * and maintenance requests ("maintenance"). A shift is open until it has a time out, a truck shift
 * active until it has an end odometer. Unknown users, shifts or trucks get status "0".
 */
package fleet.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static fleet.stub.StubServer.status;

class ShiftServices {

    static void register(StubServer s) {
        s.put("shift_in.php", p -> shiftIn(s, p));
        s.put("add_truck_shift.php", p -> addTruck(s, p));
        s.put("odo_meter_out.php", p -> truckOut(s, p));
        s.put("shift_out.php", p -> shiftOut(s, p));
        s.put("add_maintenance.php", p -> maintenance(s, p));
    }

    private static Object shiftIn(StubServer s, Map<String, String> p) throws Exception {
        if (s.find("users", "userid", p.get("userid")) == null) {
            return status("0");
        }
        JSONArray shifts = s.table("shifts");
        int id = 1;
        for (int i = 0; i < shifts.length(); i++) {
            id = Math.max(id, shifts.getJSONObject(i).getInt("shiftid") + 1);
        }
        shifts.put(row(p, "userid", "date_in", "time_in").put("shiftid", String.valueOf(id)));
        return status("1").put("info", new JSONObject().put("shiftid", String.valueOf(id)));
    }

    private static JSONObject openShift(StubServer s, String shiftId) throws Exception {
        JSONObject shift = s.find("shifts", "shiftid", shiftId);
        return shift == null || shift.has("time_out") ? null : shift;
    }

    private static Object addTruck(StubServer s, Map<String, String> p) throws Exception {
        if (openShift(s, p.get("shiftid")) == null || s.find("trucks", "truck_id", p.get("truckid")) == null) {
            return status("0");
        }
        s.table("truck_shifts").put(row(p, "shiftid", "truckid", "odo_meter_start"));
        return status("1");
    }

    private static Object truckOut(StubServer s, Map<String, String> p) throws Exception {
        JSONArray rows = s.table("truck_shifts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("shiftid").equals(p.get("shiftid")) && row.getString("truckid").equals(p.get("truckid"))
                    && !row.has("odo_meter_end")) {
                row.put("odo_meter_end", p.get("odo_meter_end")).put("fileUpload", p.get("fileUpload"));
                s.find("trucks", "truck_id", p.get("truckid")).put("odo_meter_out", p.get("odo_meter_end"));
                return status("1");
            }
        }
        return status("0");
    }

    private static Object shiftOut(StubServer s, Map<String, String> p) throws Exception {
        JSONObject shift = openShift(s, p.get("shiftid"));
        if (shift == null) {
            return status("0");
        }
        for (String key : new String[]{"date_out", "time_out", "drop_notes"}) {
            shift.put(key, p.get(key));
        }
        return status("1");
    }

    private static Object maintenance(StubServer s, Map<String, String> p) throws Exception {
        if (s.find("users", "userid", p.get("userid")) == null
                || s.find("trucks", "truck_id", p.get("equipment_name")) == null) {
            return status("0");
        }
        s.table("maintenance").put(row(p, "userid", "equipment_name", "maintenance_source", "priority",
                "reason", "comments"));
        return status("1");
    }

    private static JSONObject row(Map<String, String> p, String... keys) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : keys) {
            row.put(key, p.get(key));
        }
        return row;
    }
}
