package com.ixleria.core.user;

import org.springframework.security.GrantedAuthorityImpl;

/**
 * A role granted to a user.
 */
public class UserAuthority extends GrantedAuthorityImpl {

    static final long serialVersionUID = 1L;

    private final User user;

    public UserAuthority(User user, String role) {
        super(role);
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
