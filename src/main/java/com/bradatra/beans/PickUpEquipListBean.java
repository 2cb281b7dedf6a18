/*
 * Pairs an equipment id with its name; both are given to the constructor, never changed
 * afterwards, and returned as is by the getters.
 */
package com.bradatra.beans;

/**
 * One piece of equipment of pickup_equip_table.
 */
public class PickUpEquipListBean {

    private String equipID;
    private String equipName;

    public PickUpEquipListBean(String equipID, String equipName) {
        this.equipID = equipID;
        this.equipName = equipName;
    }

    public String getEquipID() {
        return equipID;
    }

    public String getEquipName() {
        return equipName;
    }

}
