/*
 * Maps each server operation to the script file name that ServerClient appends to BASE_URL when a
 * request is sent.
 */
package com.bradatra.socket.helper;

import android.util.Log;

public enum ServicesName {

    LOGIN("login.php"), RETRIEVETRUCK("trucklist.php"), CREATESHIFT("shift_in.php"), ADDTRUCKSHIFT
            ("add_truck_shift.php"), TRUCKOUTSFHIT("odo_meter_out.php"), SHIFTOUT("shift_out.php"),
    ADDFUEL("add_fuel.php"), ADDMAINTENANCE("add_maintenance.php"),
    GCMREGISTER("gsmid.php"), SUBMITLOAD("add_loadings.php"),
    /**
     * PICKUPLOCATION and DROPOFFLOCATION both name locations.php, so both requests go to the same
     * script.
     */
    LOCATIONUPDATE("add_location.php"), PICKUPLOCATION("locations.php"), DROPOFFLOCATION("locations.php"),
    PICKUPEQUIP("equipment_list.php"),
    ACKLOAD("checkload.php"), HOURLYSHIFTSTART("starthourlyshift.php"),
    HOURLYSHIFTOUT("endhourlyshift.php"), SUBMITTASK("hourly_tasks.php"),HOURLYAUTH("hourly_authenticate.php"),
    CHECKSHIFTOUT("shift_out_five_hours.php"),
    CHECK_PENDING_LOADS("pending_loads.php"),
    ADD_TIMINGS("add_timings.php");

    private String serviceName;

    ServicesName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Every lookup also writes the file name to the debug log.
     */
    public String getServiceName() {
        Log.d("Service Name : ", serviceName);
        return this.serviceName;
    }

}
