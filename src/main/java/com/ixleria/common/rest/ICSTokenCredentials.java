package com.ixleria.common.rest;

import java.security.Principal;

import org.apache.http.auth.BasicUserPrincipal;
import org.apache.http.auth.Credentials;

/**
 * Credentials that sign a call to the core service with a service token instead of a password.
 */
public class ICSTokenCredentials implements Credentials {

    private final String serviceToken;

    public ICSTokenCredentials(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    @Override
    public Principal getUserPrincipal() {
        return new BasicUserPrincipal("service");
    }

    @Override
    public String getPassword() {
        return serviceToken;
    }
}
