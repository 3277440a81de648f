package com.ixleria.common.rest;

/**
 * Raised when the core service refuses a call for lack of rights.
 */
public class UnauthorizedException extends RestException {

    static final long serialVersionUID = 1L;

    public UnauthorizedException(String msgKey) {
        super(msgKey);
    }
}
