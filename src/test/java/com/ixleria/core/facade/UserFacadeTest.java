/*
 * Exercises UserFacade: signing in by service token or by password, creating a user with roles in
 * an application, refusing a duplicate, listing, updating and deleting users, and listing a
 * group's members. The create, list, update and delete steps run in one test and build on each
 * other, so the created user's id and its place in the listing follow from the starting users
 * admin and jdoe.
 */
package com.ixleria.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.UnauthorizedException;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.AuthenticatedUser;
import com.ixleria.core.user.User;
import com.ixleria.core.user.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UserFacadeTest extends CoreStubTestSupport {

    /**
     * Usernames in the iteration order of Users, so the assertions on it also fix the order.
     */
    private static List<String> names(Users users) {
        List<String> names = new ArrayList<String>();
        for (User user : users) {
            names.add(user.getUsername());
        }
        return names;
    }

    @Test
    public void aUserSignsInByServiceTokenButNotByAWrongPassword() throws Exception {
        // The negotiate call takes only a user name and yields the record with id 2. A wrong
        // password must fail with the bare status text, unlike the message keys other failures
        // carry.
        AuthenticatedUser authenticatedUser = UserFacade.authenticateUserNegotiate("jdoe");
        assertEquals(2, authenticatedUser.getUser().getId());
        try {
            UserFacade.authenticateUser("jdoe", "wrong");
            fail();
        } catch (RestException e) {
            assertEquals("Server returned 401", e.getMessage());
        }
    }

    @Test
    public void usersAreCreatedWithRolesUpdatedListedAndDeleted() throws Exception {
        User user = new User();
        user.setUsername("mmuster");
        user.setEmail("mmuster@localhost");
        user.setUserType("SQL");
        // The new user is expected to get id 3 and the Guest role in application 1; creating it
        // again must give the user-already-exists key rather than a second record.
        ApplicationUser appUser = UserFacade.createUser(user, 1, new String[] {"Guest"});
        assertEquals(3, appUser.getUserId());
        assertEquals(Arrays.asList("Guest"), appUser.getRoles());
        try {
            UserFacade.createUser(user, 1, new String[] {"Guest"});
            fail();
        } catch (RestException e) {
            assertEquals("Messages.user-already-exists", e.getMessage());
        }

        Users users = UserFacade.getUsers();
        assertEquals(Arrays.asList("admin", "jdoe", "mmuster"), names(users));
        // Index 2 is the created user, listed after admin and jdoe, and its first permission
        // carries the Guest role given at creation.
        User created = users.get(2);
        assertEquals("Guest", created.getPermissions().get(0).getRole());
        created.setEmail("max@localhost");
        UserFacade.updateUser(created);
        assertEquals("max@localhost", UserFacade.getUsers().get(2).getEmail());

        try {
            UserFacade.deleteUsers(Arrays.asList(created));
            fail();
        } catch (UnauthorizedException e) {
            // nobody is signed in
        }
        // The same delete that was refused above succeeds once admin is signed in, leaving only
        // the two starting users.
        signIn("admin", "admin");
        UserFacade.deleteUsers(Arrays.asList(created));
        assertEquals(Arrays.asList("admin", "jdoe"), names(UserFacade.getUsers()));
    }

    @Test
    public void theUsersOfAGroupAreListed() throws Exception {
        // Signs in first, then expects jdoe as the only member of the group Developers.
        signIn("admin", "admin");
        assertEquals(Arrays.asList("jdoe"), names(UserFacade.getUserForGroup("Developers")));
    }
}
