package com.bradatra.beans;

/**
 * One time-in row shown in the shift list before the server confirms it.
 */
public class ShiftTimeInBean {

    private String active;
    private String date;
    private String time;

    public void setActive(String active) {
        this.active = active;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActive() {
        return active;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

}
