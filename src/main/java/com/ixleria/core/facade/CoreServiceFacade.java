package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.ServiceStatusResponse;

/**
 * 
 * Facade for all operations related to the core HTTP service
 *
 */
public class CoreServiceFacade {

	/**
	 * Updates the core service base URL.
	 * @throws CoreException If an error occurs during the operation.
	 */
	public static void refreshServiceBaseUrl() throws CoreException {
		// Every method here turns RestException into CoreException, so callers handle only
		// CoreException.
		try {
			CoreRestClient.getInstance().refreshServiceBaseUrl();
		} catch (RestException x) {
			throw new CoreException(x);
		}
	}
	
	/**
	 * Gets the current core service status. 
	 * @return The core service status.
	 * @throws CoreException If an error occurs during the operation.
	 */
	public static ServiceStatusResponse getServiceStatus() throws CoreException {
		try {
			return CoreRestClient.getInstance().getServiceStatus();
		} catch (RestException x) {
			throw new CoreException(x);
		}
	}
	
	/**
	 * Gets the core version.
	 * @return The core version.
	 * @throws CoreException If an error occurs during the operation.
	 */
	public static String getVersion() throws CoreException {
		try {
			return CoreRestClient.getInstance().getVersion();
		} catch (RestException x) {
			throw new CoreException(x);
		}
	}
	
	/**
	 * Gets the current core service URL.
	 * @return The core service url.
	 * @throws CoreException If an error occurs during the operation.
	 */
	public static String getServiceUrl() throws CoreException {
		try{
			return CoreRestClient.getInstance().getServiceBaseUrl();
		} catch (Exception x){
			throw new CoreException(x);
		}
	}
}
