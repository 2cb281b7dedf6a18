package com.bradatra.beans;

/**
 * A truck being returned at the end of its use in a shift.
 */
public class TruckOutWithShiftBean {

    private String shiftID;
    private String truckID;
    private String truckNumber;
    private String odoEnd;
    private String status;

    public TruckOutWithShiftBean(String shiftID, String truckID, String truckNumber, String odoEnd, String status) {
        this.shiftID = shiftID;
        this.truckID = truckID;
        this.truckNumber = truckNumber;
        this.odoEnd = odoEnd;
        this.status = status;
    }

    public void setOdoEnd(String odoEnd) {
        this.odoEnd = odoEnd;
    }

}
