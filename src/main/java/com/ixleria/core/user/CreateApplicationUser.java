package com.ixleria.core.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A user to add to an application, with the roles it gets there.
 */
public class CreateApplicationUser {

    private final int userId;
    private final List<String> roles = new ArrayList<String>();

    public CreateApplicationUser(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public List<String> getRoles() {
        return roles;
    }
}
