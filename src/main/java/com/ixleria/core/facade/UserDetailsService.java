package com.ixleria.core.facade;

import com.ixleria.core.user.User;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UsernameNotFoundException;

/**
 * Implementation of UserDetailsService. 
 */
public class UserDetailsService
        implements org.springframework.security.userdetails.UserDetailsService
{
	/**
	 * The i18n logging implementation to use.
	 */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(UserDetailsService.class);

	/**
	 * Debug issues related to this class.
	 */
	protected static final Logger debug = Logger.getLogger(UserDetailsService.class);

	/**
	 * Load User By Username. No user lookup is performed, so the user is always reported as not found.
	 */
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException, DataAccessException
	{
		User user;

		UserDetailsService.debug
				.debug("UserDetailsService: called with username: " + username);

		user = null;

		if (user == null)
		{
			UserDetailsService.debug
					.debug("UserDetailsService: UserFacade.getUser returned User: NULL");

			// UsernameNotFoundException is Spring Security's signal for an unknown user. The
			// message is left empty and does not include the username.
			throw new UsernameNotFoundException("");
		}
		else
		{
			return user;
		}
	}

}
