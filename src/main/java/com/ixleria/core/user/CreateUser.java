/*
 * Carries the username, email and type of a user to create; createUser posts it as the JSON body,
 * and its getters give that body's field names.
 */
package com.ixleria.core.user;

/**
 * The user to create in the core.
 */
public class CreateUser {

    private String username;
    private String email;
    private String type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
