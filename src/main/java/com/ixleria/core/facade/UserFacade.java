/*
 * Static helpers wrap the CoreRestClient singleton to authenticate users, list users, create,
 * update and delete them, and read a group's members. The GET-based methods all follow one
 * pattern: send the request, throw RestException if the status is not 200, throw again if the
 * decoded body is null, and otherwise return the object. Authentication calls send their own
 * credentials, either the caller's principal and password or the client's service token. The group
 * lookup sends the current session user's credentials, while the other calls pass none here.
 */
package com.ixleria.core.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.common.rest.UnauthorizedException;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.AuthenticatedUser;
import com.ixleria.core.user.CreateApplicationUser;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.core.user.UserPermission;
import com.ixleria.core.user.Users;
import com.ixleria.server.web.session.SessionUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.log4j.Logger;

/**
 * Container class for user related functions.
 */
public class UserFacade {
    /**
     * The default role.
     */
    public static final String DEFAULT_ROLE = "roleAnonymous";

    private final static Logger logger = Logger.getLogger(UserFacade.class);

    /**
     * Only static methods exist, so the constructor is private to stop instances being made.
     */
    private UserFacade() {}

    /**
     * This method authenticates user with the help of credentials provided
     * in Http Basic Authentication through CWF Server.
     * @param principal
     * @param credential
     * @return authenticatedUser
     */
	public static AuthenticatedUser authenticateUser(String principal, String credential)
			throws RestException {
	    logger.debug("Inside authenticateUser, parameters; principal="+principal);
		CoreRestClient coreRestClient = CoreRestClient.getInstance();
		// The principal and password go only with this one request, as basic authentication
		// credentials.
		Credentials credentials = new UsernamePasswordCredentials(
				principal, credential);
		logger.info("Calling /authenitcate/basic API for Principal = "+principal);
        RestResponse<AuthenticatedUser> restResponse = coreRestClient.get(
				"/authenticate/basic",
				new TypeReference<AuthenticatedUser>() {}, credentials);
		AuthenticatedUser authenticatedUser = restResponse.getResultObject();
		// The status is checked before the body, so a non-200 reply fails even if an object was
		// decoded.
		if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
			logger.error("Authentication failed for user = "+principal+" with status code = "+restResponse.getHttpReturnCode());
			throw new RestException("Server returned "
					+ restResponse.getHttpReturnCode());
		}
		// A 200 reply with an empty or unreadable body gives a null result, and that is treated as
		// a failure.
		if (authenticatedUser == null) {
			logger.error("Unable to get logged in user details for principal = "+principal);
			throw new RestException("Server did not receive a valid response object");
		}
		logger.debug("Authentication Completed Successfully. User Details for loggedin user = "+authenticatedUser.toString());
		return authenticatedUser;
	}

	/**
	 * This method authenticates user without user password, using the service token, through CWF Server.
	 * @param principal
	 * @return authenticatedUser
	 * @throws RestException
	 */
	public static AuthenticatedUser authenticateUserNegotiate(String principal) throws RestException {
	    logger.debug("Inside authenticateUserNegotiate, parameters; Principal="+principal);
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
		// No password is involved here; the service token authenticates the call, and the user is
		// named only in the query string.
		Credentials credentials = CoreRestClient.getServiceToken();
		try {
			// The name is URL-encoded so that characters such as &, = or spaces cannot break the
			// query parameter.
			String encodedPrincipal = URLEncoder.encode(principal, "UTF-8");
            logger.info("Calling authenticate/token/users?userName="+encodedPrincipal+" API");
            RestResponse<AuthenticatedUser> restResponse = coreRestClient.get(
					"/authenticate/token/users?userName="
							+ encodedPrincipal,
					new TypeReference<AuthenticatedUser>() {}, credentials);
			AuthenticatedUser authenticatedUser = restResponse
					.getResultObject();
			if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
				logger.error("Authentication failed for user="+principal+" with status code ="+restResponse.getHttpReturnCode());
				throw new RestException("Server returned "
						+ restResponse.getHttpReturnCode());
			}
			if (authenticatedUser == null) {
				logger.error("Unable to get logged in user details for user="+principal);
				throw new RestException("Server did not receive a valid response object");
			}
			logger.debug("Authentication completed successfully, User details for logged in user = "+authenticatedUser.toString());
			return authenticatedUser;
		} catch (UnsupportedEncodingException e) {
			logger.error("Error in encoding user principal. Pricipal="+principal ,e);
			throw new RestException("URL encoding error");
		}
	}

    /**
     * Lists users through GET /Users, with the same status and null checks as the authentication
     * calls.
     */
    public static Users getUsers() throws RestException {
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        RestResponse<Users> restResponse = coreRestClient.get("/Users",
                new TypeReference<Users>() {
                });

        Users users = restResponse.getResultObject();
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned "
                    + restResponse.getHttpReturnCode());
        }
        if (users == null) {
            throw new RestException("Server did not receive a valid response object");
        }
        return users;
    }

    public static ApplicationUser createUser(User user, int appId, String[] roles)
            throws RestException {

        // The request carries only the username, the email and the user type as a string; the
        // other User fields are not sent.
        CreateUser createUser = new CreateUser();
        createUser.setUsername(user.getUsername());
        createUser.setEmail(user.getEmail());
        createUser.setType(user.getUserType().toString());

        CoreRestClient client = CoreRestClient.getInstance();

        UserPermission userPermission;
        try {
            // Creation failures are rethrown as RestException with only their message, so the
            // original exception type and stack trace are dropped.
            userPermission = client.createUser(createUser);
        } catch (UserDoesNotExistException | UserAlreadyExistException | UserHasNoActiveDirectoryAccess e) {
            throw new RestException(e.getMessage());
        }

        // The id returned by the creation call links the new account to the application
        // membership. The two calls are separate, so if the second one fails, the user created
        // above is not removed here.
        CreateApplicationUser createAppUser = new CreateApplicationUser(userPermission.getUserID());

        List<String> createRoles = createAppUser.getRoles();
        // Each role is appended to the list taken from createAppUser. An empty array adds no
        // roles, and a null array throws NullPointerException.
        for (String role : roles) {
            createRoles.add(role);
        }

        return client.addUserToApplication(appId, createAppUser);
    }

    public static void updateUser(User user) throws RestException {
        // The call goes straight to the client, with no status check in this class.
        CoreRestClient.getInstance().updateUser(user);
    }

    public static void deleteUsers(List<User> usersForDelete) throws RestException, UnauthorizedException {

        // Ids are collected in input order and duplicates are kept. An empty list still leads to a
        // delete call with no ids.
        ArrayList<Integer> ids = new ArrayList<>();
        for (User user : usersForDelete) {
            ids.add(user.getId());
        }

        CoreRestClient client = CoreRestClient.getInstance();
        client.deleteUsers(ids);
    }

	/**
     * @param groupAccount the user accounts that reside in this group are returned
     * @return A list of the users that reside in this group
	 * @throws Exception
     */
    public static Users getUserForGroup(String groupAccount) throws Exception{
        CoreRestClient coreRestClient = CoreRestClient.getInstance();
        // The request uses the logged-in session user's credentials, so what comes back depends on
        // who is signed in. An encoding failure propagates through the broad throws Exception.
        RestResponse<Users> restResponse = coreRestClient.get("/Groups/Users?group="+ URLEncoder.encode(groupAccount,"UTF-8"),
                new TypeReference<Users>() {}, SessionUtil.getCurrentUserCredentials());
        //Process response object
        Users users = restResponse.getResultObject();
        if (restResponse.getHttpReturnCode() != HttpStatus.SC_OK) {
            // The server's status and message are logged before the exception, because the thrown
            // message keeps only the status code.
            logger.error("Recieved a non 200 response. Status code : "+ restResponse.getHttpReturnCode()+" response message : "+restResponse.getMessage());
            throw new RestException("Server returned "
                    + restResponse.getHttpReturnCode());
        }
        //Validate response
        if (users == null) {
            logger.error("The request did not recieved a valid response. The response object returned was null.");
            throw new RestException("Server did not receive a valid response object");
        }
        return users;
    }
}
