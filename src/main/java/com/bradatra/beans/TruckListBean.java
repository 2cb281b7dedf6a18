/*
 * Holds a truck's id, number and last odometer reading as strings set once in the constructor; no
 * getter converts or checks them.
 */
package com.bradatra.beans;

/**
 * One truck of truck_list_table: id, number and last odometer reading.
 */
public class TruckListBean {

    private String truckID;
    private String truckNumber;
    private String truckLastOdo;

    /**
     * The odometer stays text, so callers that compare readings have to parse it themselves.
     */
    public TruckListBean(String truckID, String truckNumber, String truckLastOdo) {
        this.truckID = truckID;
        this.truckNumber = truckNumber;
        this.truckLastOdo = truckLastOdo;
    }

    public String getTruckID() {
        return truckID;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public String getTruckLastOdo() {
        return truckLastOdo;
    }

}
