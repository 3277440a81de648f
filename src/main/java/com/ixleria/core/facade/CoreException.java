/*
 * Core-layer exception whose constructors pass their arguments unchanged to LocalizedException,
 * which handles the message key, its serializable arguments and any cause.
 */
package com.ixleria.core.facade;

import java.io.Serializable;

import util.LocalizedException;

/**
 * Common exception class for exceptions related to the core.
 */
public class CoreException extends LocalizedException
{
    static final long serialVersionUID = 1L;


    public CoreException()
    {
        super();
    }


    public CoreException(String msgKey)
    {
        super(msgKey);
    }


    public CoreException(String msgKey, Serializable ... varargs)
    {
        super(msgKey, varargs);
    }


    public CoreException(Throwable throwable)
    {
        super(throwable);
    }


    public CoreException(Throwable throwable, String msgKey)
    {
        super(throwable, msgKey);
    }
}
