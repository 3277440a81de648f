package com.ixleria.common.rest;

import java.io.Serializable;

import util.LocalizedException;

/**
 * Raised when a REST call fails or its answer cannot be used.
 */
public class RestException extends LocalizedException {

    static final long serialVersionUID = 1L;

    public RestException(String msgKey) {
        super(msgKey);
    }

    public RestException(String msgKey, Serializable... args) {
        super(msgKey, args);
    }

    public RestException(Throwable throwable, String msgKey) {
        super(throwable, msgKey);
    }
}
