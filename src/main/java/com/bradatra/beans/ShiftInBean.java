/*
 * Carries five shift values as strings fixed by the constructor. Only date in, time in and status
 * have getters, and MyShiftInRecordsAdapter reads those for its rows.
 */
package com.bradatra.beans;

/**
 * One shift of shift_table_online, as ShiftRecordTable.getShiftTableData builds it.
 */
public class ShiftInBean {

    private String userID;
    private String dateIn;
    private String timeIn;
    private String shiftID;
    private String status;

    /**
     * Argument order matters: all five are strings, so a swapped call still compiles.
     */
    public ShiftInBean(String userID, String dateIn, String timeIn, String shiftID, String status) {
        this.userID = userID;
        this.dateIn = dateIn;
        this.timeIn = timeIn;
        this.shiftID = shiftID;
        this.status = status;
    }

    public String getDateIn() {
        return dateIn;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public String getStatus() {
        return status;
    }

}
