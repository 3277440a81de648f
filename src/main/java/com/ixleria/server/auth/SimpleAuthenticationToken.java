/*
 * Thin subclass of Spring Security's username/password token that adds no state of its own.
 */
package com.ixleria.server.auth;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Simple extension to Spring Security {@link UsernamePasswordAuthenticationToken}
 */

public class SimpleAuthenticationToken extends UsernamePasswordAuthenticationToken
{
    static final long serialVersionUID = 1L;

    /**
     * The two-argument form leaves the token unauthenticated, for passing raw credentials to a
     * provider.
     */
    public SimpleAuthenticationToken( Object principal, Object credentials )
    {
        super( principal, credentials );
    }

    /**
     * Supplying authorities marks the token authenticated.
     */
    public SimpleAuthenticationToken( Object principal, Object credentials, GrantedAuthority[] authorities )
    {
        super( principal, credentials, authorities );
    }
}
