/*
 * Holds a location id and name, both set only by the constructor and read through the getters;
 * null or empty values are not checked.
 */
package com.bradatra.beans;

/**
 * One drop-off location of locations_dropoff_table.
 */
public class DropOffLocationListBean {

    private String locationID;
    private String locationName;

    public DropOffLocationListBean(String locationID, String locationName) {
        this.locationID = locationID;
        this.locationName = locationName;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getLocationName() {
        return locationName;
    }

}
