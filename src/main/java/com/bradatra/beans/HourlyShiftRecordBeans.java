package com.bradatra.beans;

public class HourlyShiftRecordBeans
{

    private String loadID;
    private String shiftID;




    public String getLoadID() {
        return loadID;
    }

    /**
     * The argument is stored as loadID whatever its parameter name says.
     */
    public void setLoadID(String date) {
        this.loadID = date;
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
