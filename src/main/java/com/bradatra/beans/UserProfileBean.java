/*
 * Keeps the eight user_profile values as strings, each set only by the constructor.
 */
package com.bradatra.beans;

/**
 * One row of user_profile, as UserProfileTable.getTableData builds it.
 */
public class UserProfileBean {

    private String userID;
    private String loginName;
    private String password;
    private String fullName;
    private String fatherName;
    private String cnic;
    private String phone;
    private String address;

    /**
     * All parameters are strings, so callers must pass them in this exact order; a swap compiles
     * and stores values in the wrong fields.
     */
    public UserProfileBean(String userID, String loginName, String password, String fullName,
                           String fatherName, String cnic, String phone, String address) {
        this.userID = userID;
        this.loginName = loginName;
        this.password = password;
        this.fullName = fullName;
        this.fatherName = fatherName;
        this.cnic = cnic;
        this.phone = phone;
        this.address = address;
    }

}
