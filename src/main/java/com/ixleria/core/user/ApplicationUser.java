/*
 * The answer the core gives when a user is added to an application: the user ID, the application
 * ID and the roles there, filled in through the setters when the JSON body is parsed.
 */
package com.ixleria.core.user;

import java.util.List;

/**
 * A user of an application, with its roles there.
 */
public class ApplicationUser {

    private int userId;
    private int applicationId;
    private List<String> roles;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
