package com.ixleria.server.auth;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.ui.WebAuthenticationDetails;

/**
 * Authentication details that additionally carry the state of the remember-me checkbox from the login page.
 */
public class BaseAuthenticationDetails extends WebAuthenticationDetails
{
    static final long          serialVersionUID         = 1L;
    public static final String REMEMBER_ME_CHECKBOX_KEY = "rememberMe";                    // Change this value based on what the form uses

    protected boolean          rememberMe               = false;

    public BaseAuthenticationDetails( HttpServletRequest request )
    {
        super( request );
        // A missing parameter leaves rememberMe false. Only "true" in any case sets it, so a value
        // like "on" also gives false.
        String rememberMe = request.getParameter( REMEMBER_ME_CHECKBOX_KEY );
        if( rememberMe != null )
        {
            this.rememberMe = Boolean.valueOf( rememberMe );
        }
    }

    public boolean getRememberMe()
    {
        return rememberMe;
    }
}
