package com.ixleria.core.user;

import com.ixleria.core.facade.CoreException;

/**
 * Raised when the core cannot read the directory for the user to create.
 */
public class UserHasNoActiveDirectoryAccess extends CoreException {

    static final long serialVersionUID = 1L;

    public UserHasNoActiveDirectoryAccess(String msgKey) {
        super(msgKey);
    }
}
