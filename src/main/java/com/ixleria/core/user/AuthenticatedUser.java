package com.ixleria.core.user;

import java.util.Date;

/**
 * The answer of the core service to a sign-in: the user, and when its sign-in expires.
 */
public class AuthenticatedUser {

    private User user;
    private Date expiryTime;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    @Override
    public String toString() {
        return "AuthenticatedUser[user=" + user + ", expiryTime=" + expiryTime + "]";
    }
}
