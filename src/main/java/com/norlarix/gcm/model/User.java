/*
 * Keeps the signed-in user's id, name and password exactly as given at construction. It has no
 * setters, and Serializable lets it be stored or passed whole.
 */
package com.norlarix.gcm.model;

import java.io.Serializable;

/**
 * The signed-in user as MyPreferenceManager stores it.
 */
public class User implements Serializable {
    private String id, name, password;

    public User(String id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
