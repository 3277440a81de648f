/*
 * Plugs into Spring Security as a user-details provider whose credential check happens in a remote
 * call. The framework calls retrieveUser, which decrypts the name and password from the token,
 * authenticates them through UserFacade, then builds the granted authorities on the returned User.
 * additionalAuthenticationChecks is empty, so any user that retrieveUser returns counts as
 * authenticated with no local password comparison. RestException failures surface as bad
 * credentials; any other exception becomes a credentials-not-found error.
 */
package com.ixleria.server.auth;

import com.ixleria.common.rest.EncryptionHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.AuthenticatedUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAuthority;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.security.AuthenticationCredentialsNotFoundException;
import org.springframework.security.AuthenticationException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.providers.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.userdetails.UserDetails;

/**
 * Implementation of a Spring Security authentication provider. We are pulling up the user details in this class and returning them to Spring Security
 * on successful authentication. No additional authentication checks are done.
 */
public class SimpleAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider
{
    public static final String CLAIMTYPE_PPID           = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/privatepersonalidentifier";
    public static final String CLAIMTYPE_NAMEIDENTIFIER = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier";

    private static final Logger logger                  = Logger.getLogger( SimpleAuthenticationProvider.class );

    public static final String CLAIMTYPE_GROUP          = "http://schemas.xmlsoap.org/claims/Group";
    public static final String CLAIMTYPE_ROLE           = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";
    public static final String RIGHT_POSSESSPROPERTY    = "http://schemas.xmlsoap.org/ws/2005/05/identity/right/possessproperty";

    public SimpleAuthenticationProvider()
    {
        super();
    }

    /**
     * Left empty because the password was already passed to UserFacade.authenticateUser in
     * retrieveUser; the base class calls this after retrieveUser and before issuing the
     * authenticated token.
     */
    @Override
    protected void additionalAuthenticationChecks( UserDetails userDetails, UsernamePasswordAuthenticationToken authentication ) throws AuthenticationException
    {

    }

    @Override
    protected UserDetails retrieveUser( String username, UsernamePasswordAuthenticationToken authentication ) throws AuthenticationException
    {
        AuthenticatedUser authUser = null;
        try
        {
            logger.info( "Initiating Basic Authentication API Call for username = " + EncryptionHelper.quickDecrypt( authentication.getName() ) );
            // Make the REST call here.
            authUser = UserFacade.authenticateUser( EncryptionHelper.quickDecrypt( authentication.getName() ),
                                                    EncryptionHelper.quickDecrypt( authentication.getCredentials().toString() ) );
            // The username on the returned User is replaced with the decrypted username argument,
            // so the principal carries the plain name.
            User user = authUser.getUser();
            user.setUsername( EncryptionHelper.quickDecrypt( username ) );
            List<GrantedAuthority> grants = new ArrayList<GrantedAuthority>();
            // Every authenticated user gets the basic user role
            grants.add( new UserAuthority( user, "ROLE_USER" ) );
            // Admin status is checked only for the "IxleriaDashboard" product's "firstinstance"
            // instance; such users get ROLE_DashboardAdministrator in addition to ROLE_USER.
            if( user.isProductAdmin( "IxleriaDashboard", "firstinstance" ) )
            {
                grants.add( new UserAuthority( user, "ROLE_DashboardAdministrator" ) );
            }
            // Each permission adds "ROLE_" plus its role verbatim, e.g. role "Viewer" becomes
            // ROLE_Viewer; repeated roles give repeated entries since a list is used.
            for( Permission perm : user.getPermissions() )
            {
                grants.add( new UserAuthority( user, "ROLE_" + perm.getRole() ) );
            }
            user.setGrantedAuthorities( grants.toArray( new GrantedAuthority[grants.size()] ) );
            // Copies the expiry time from the remote result onto the User.
            user.setExpiryTime( authUser.getExpiryTime() );
            logger.debug( "Returning user details to spring security. User Details = " + user.toString() );
            return user;

        }
        catch (RestException e)
        {
            logger.error( "Authentication failed.", e );
            // Uses the base class's standard bad-credentials message key, with "Bad credentials"
            // as fallback text.
            throw new BadCredentialsException( messages.getMessage( "AbstractUserDetailsAuthenticationProvider.badCredentials", "Bad credentials" ) );
        }
        catch (Exception e)
        {
            // Reached by every non-RestException failure, such as a decryption error or a null
            // user or permission list, and reported as missing credentials rather than bad ones.
            logger.error( "Unable to decrypt username & password.", e );
            throw new AuthenticationCredentialsNotFoundException( "Decrypt Error" );
        }
    }
}
