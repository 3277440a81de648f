package com.ixleria.core.user;

import java.util.ArrayList;

/**
 * A list of users.
 */
public class Users extends ArrayList<User> {

    static final long serialVersionUID = 1L;
}
