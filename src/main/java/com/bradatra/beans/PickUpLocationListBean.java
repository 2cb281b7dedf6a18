/*
 * Keeps a pick-up location's id and name as strings fixed at construction; the getters return them
 * unchanged, null included.
 */
package com.bradatra.beans;

/**
 * One pick-up location of locations_pickup_table.
 */
public class PickUpLocationListBean {

    private String locationID;
    private String locationName;

    public PickUpLocationListBean(String locationID, String locationName) {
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
