/*
 * Pairs a load identifier with a shift identifier as two strings, set together by the only
 * constructor and changeable afterward through setters.
 */
package com.bradatra.beans;

public class HourlyShiftRecordBeans
{

    private String loadID;
    private String shiftID;




    public String getLoadID() {
        return loadID;
    }

    public void setLoadID(String loadID) {
        this.loadID = loadID;
    }

    public String getShiftID() {
        return shiftID;
    }

    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    public HourlyShiftRecordBeans(String loadID, String shiftID)
    {
        this.loadID=loadID;
        this.shiftID=shiftID;
    }


}
