package com.ixleria.core.user;

/**
 * The answer of the core to a created user: its ID.
 */
public class UserPermission {

    private int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
