/*
 * Checks how CoreInstanceFacade lists and searches instances against the core service stub that
 * the base class starts before each test. The expected lists fix both content and order: all
 * instances, the managed ones, the unmanaged ones, and then the instances the signed-in user's
 * permissions reach.
 */
package com.ixleria.core.facade;

import static org.junit.Assert.assertEquals;

import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CoreInstanceFacadeTest extends CoreStubTestSupport {

    private static List<String> names(List<CoreInstance> instances) {
        List<String> names = new ArrayList<String>();
        for (CoreInstance instance : instances) {
            names.add(instance.getName());
        }
        return names;
    }

    @Test
    public void instancesAreListedOnceEachByScope() throws Exception {
        assertEquals(Arrays.asList("SQLPROD01", "SQLPROD02", "sqldev01", "SQLTEST01"), names(CoreInstanceFacade.getCoreInstances()));
        assertEquals(Arrays.asList("SQLPROD01", "SQLPROD02"), names(CoreInstanceFacade.getCoreManagedInstances()));
        assertEquals(Arrays.asList("sqldev01", "SQLTEST01"), names(CoreInstanceFacade.getCoreUnmanagedInstances()));

        // The jdoe account's permissions reach three instances, leaving out sqldev01.
        signIn("jdoe", "jdoe");
        assertEquals(Arrays.asList("SQLPROD01", "SQLPROD02", "SQLTEST01"), names(CoreInstanceFacade.getCoreInstances(true)));
        // the administrator holds permissions in both applications of SQLPROD01, so the core names it twice
        signIn("admin", "admin");
        // The expected list holds SQLPROD01 once, so the facade drops the repeat; sqldev01 comes
        // last here, unlike in the unfiltered list.
        assertEquals(Arrays.asList("SQLPROD01", "SQLPROD02", "SQLTEST01", "sqldev01"), names(CoreInstanceFacade.getCoreInstances(true)));
    }

    @Test
    public void instancesAreFilteredAndSortedByName() throws Exception {
        InstanceSearchRequest request = new InstanceSearchRequest();
        request.setName("sqlprod");
        List<CoreInstance> found = CoreInstanceFacade.getFilteredInstances(request);
        // The search text "sqlprod" matches "SQLPROD01" and "SQLPROD02", so the name match ignores
        // case.
        assertEquals(Arrays.asList("SQLPROD01", "SQLPROD02"), names(found));

        List<CoreInstance> all = CoreInstanceFacade.getCoreInstances();
        Collections.sort(all, CoreInstanceFacade.INSTANCE_NAME_COMPARATOR);
        // In case-sensitive order "SQLPROD01" would sort before "sqldev01", because 'S' precedes
        // 's'; the expected order puts "sqldev01" first, so the comparator ignores case.
        assertEquals(Arrays.asList("sqldev01", "SQLPROD01", "SQLPROD02", "SQLTEST01"), names(all));
    }
}
