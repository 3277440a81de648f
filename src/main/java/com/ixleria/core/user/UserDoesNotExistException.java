package com.ixleria.core.user;

import com.ixleria.core.facade.CoreException;

/**
 * Raised when the user to create is not known to the directory.
 */
public class UserDoesNotExistException extends CoreException {

    static final long serialVersionUID = 1L;

    public UserDoesNotExistException(String msgKey) {
        super(msgKey);
    }
}
