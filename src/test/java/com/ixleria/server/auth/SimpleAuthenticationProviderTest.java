/*
 * Signs users in through the signIn helper of the base class and checks the Spring Security
 * Authentication it returns. The principal is the core User, and the granted authorities are
 * ROLE_USER followed by one ROLE_ entry for each role the user holds. A wrong password and an
 * empty user name must both end in BadCredentialsException with the same message.
 */
package com.ixleria.server.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleria.core.facade.CoreStubTestSupport;
import com.ixleria.core.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.security.Authentication;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.GrantedAuthority;

public class SimpleAuthenticationProviderTest extends CoreStubTestSupport {

    /**
     * Authority names in the order the Authentication returns them, so the asserted lists also
     * check ordering.
     */
    private static List<String> roles(Authentication authentication) {
        List<String> roles = new ArrayList<String>();
        for (GrantedAuthority authority : authentication.getAuthorities()) {
            roles.add(authority.getAuthority());
        }
        return roles;
    }

    @Test
    public void usersSignInWithTheRolesOfTheirPermissions() {
        Authentication admin = signIn("admin", "admin");
        assertEquals("admin", ((User) admin.getPrincipal()).getUsername());
        // admin is expected to hold three roles besides ROLE_USER, and jdoe only Guest; ROLE_USER
        // comes first for both.
        assertEquals(Arrays.asList("ROLE_USER", "ROLE_DashboardAdministrator", "ROLE_Administrator", "ROLE_Guest"), roles(admin));
        assertEquals(Arrays.asList("ROLE_USER", "ROLE_Guest"), roles(signIn("jdoe", "jdoe")));
    }

    @Test
    public void aWrongPasswordOrAnEmptyUserNameIsRefused() {
        // Each pair is tried separately; the loop fails if either sign-in succeeds or throws
        // anything other than BadCredentialsException.
        for (String[] credentials : new String[][] {{"admin", "wrong"}, {"", ""}}) {
            try {
                signIn(credentials[0], credentials[1]);
                fail();
            } catch (BadCredentialsException e) {
                assertEquals("Bad credentials", e.getMessage());
            }
        }
    }
}
