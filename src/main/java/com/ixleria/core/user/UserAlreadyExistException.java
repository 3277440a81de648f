package com.ixleria.core.user;

import com.ixleria.core.facade.CoreException;

/**
 * Raised when the user to create already exists in the core.
 */
public class UserAlreadyExistException extends CoreException {

    static final long serialVersionUID = 1L;

    public UserAlreadyExistException(String msgKey) {
        super(msgKey);
    }
}
