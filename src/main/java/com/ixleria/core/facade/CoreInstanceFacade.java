package com.ixleria.core.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.RestCoreInstance;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * 
 * Facade for all core instance related operations.
 *
 */
public class CoreInstanceFacade {

	/**
	 * Gets all the core instances, regardless of being managed or not
	 * @return a list of <code>CoreInstance</code> items regardless of being managed or not
	 * @throws RestException
	 */
	public static List<CoreInstance> getCoreInstances() throws RestException {
		// false means the list is not restricted to the current user.
		return getListOfCoreInstances(CoreRestClient.getInstance().getInstances(false));
	}
	
	/**
	 * Gets all the core instances. The scope of retrieved items depends on <code>userSpecific</code> parameter
	 * @param userSpecific passed on to the core to restrict the instances to the current user
	 * @return a list of <code>CoreInstance</code> items retrieved in concordance with the parameter criteria
	 * @throws RestException
	 */
	public static List<CoreInstance> getCoreInstances(Boolean userSpecific) throws RestException {
		return getListOfCoreInstances(CoreRestClient.getInstance().getInstances(userSpecific));
	}
	
    /**
     * Gets all the managed core instances
     * @return a list of <code>CoreInstance</code> items containing only managed instances
     * @throws RestException
     */
	public static List<CoreInstance> getCoreManagedInstances() throws RestException {
		return getListOfCoreInstances(CoreRestClient.getInstance().getManagedInstances());
	}
	
    /**
     * Gets all the unmanaged core instances
     * @return a list of <code>CoreInstance</code> items containing only unmanaged instances
     * @throws RestException
     */
	public static List<CoreInstance> getCoreUnmanagedInstances() throws RestException {
		return getListOfCoreInstances(CoreRestClient.getInstance().getUnmanagedInstances());
	}
	
	/**
	 * Converts the REST result to a list of CoreInstance and drops duplicates as decided by
	 * equals. The first occurrence and the original order are kept. The input list must not be
	 * null.
	 */
	private static List<CoreInstance> getListOfCoreInstances(List<RestCoreInstance> listOfRestCoreInstances) {
		List<CoreInstance> coreInstances = new ArrayList<>();
		
		for(RestCoreInstance rci : listOfRestCoreInstances)
		{
			// Compares a RestCoreInstance against the entries already added, so equals decides
			// what counts as a duplicate.
			if (!coreInstances.contains(rci))
				coreInstances.add(rci);
		}
		
		return coreInstances;
	}

    /**
     * Orders by name without regard to case. A null name lowercases to null, and CompareToBuilder
     * sorts null before any non-null name.
     */
    public static final Comparator<CoreInstance> INSTANCE_NAME_COMPARATOR = new Comparator<CoreInstance>() {
        @Override
        public int compare(CoreInstance o1, CoreInstance o2) {
            return new CompareToBuilder()
                    .append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
                    .toComparison();
        }
    };
	/**
	 *  TODO: Implement
	 * @param name
	 * @return
	 * @throws RestException
	 */
	public static List<CoreInstance> getInstancesNotMonitored(String name) throws RestException{
		throw new NotImplementedException("Instance Filtering not Yet Implemented");
	}
	
    /**
     *  TODO: Implement
     * @param name
     * @return
     * @throws RestException
     */
	public static List<CoreInstance> getInstancesMonitoredBy(String name) throws RestException{
		throw new NotImplementedException("Instance Filtering not Yet Implemented");
	}
	
	/**
	 * TODO: Implement
	 * @param name
	 * @return
	 * {@link #getInstancesMonitoredBy(String)} and {@link #getInstancesNotMonitored(String)}
	 */
	public static int getProductId(String name) {
		return 0;
	}

    /**
     * The client's list is returned as is, without the duplicate removal used by the other
     * getters.
     */
    public static List<CoreInstance> getFilteredInstances(InstanceSearchRequest instanceSearchRequest) throws RestException {
        return CoreRestClient.getInstance().getFilteredInstances(instanceSearchRequest);
    }
}
