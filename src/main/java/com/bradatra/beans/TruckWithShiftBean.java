/*
 * Links a truck to a shift with its number, status and start odometer. Shift, truck id and number
 * are fixed at construction, while status and start odometer can be changed through setters.
 * TruckForShiftAdapter shows the number, start odometer and status.
 */
package com.bradatra.beans;

/**
 * One truck taken during a shift, as stored in truck_with_shift.
 */
public class TruckWithShiftBean {

    private String shiftID;
    private String truckID;
    private String truckNumber;
    private String status;
    private String odoStart;

    public TruckWithShiftBean(String shiftID, String truckID, String truckNumber, String status, String odoStart) {
        this.shiftID = shiftID;
        this.truckID = truckID;
        this.truckNumber = truckNumber;
        this.status = status;
        this.odoStart = odoStart;
    }

    public String getTruckID() {
        return truckID;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; a list that is already shown needs a rebind to display the new
     * status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setOdoStart(String odoStart) {
        this.odoStart = odoStart;
    }

    public String getOdoStart() {
        return odoStart;
    }

}
