package com.ixleria.core.user;

import org.springframework.security.GrantedAuthorityImpl;

/**
 * A role granted to a user.
 */
public class UserAuthority extends GrantedAuthorityImpl {

    static final long serialVersionUID = 1L;

    /**
     * @param user The user the role is granted to.
     * @param role The role.
     */
    public UserAuthority(User user, String role) {
        super(role);
    }
}
