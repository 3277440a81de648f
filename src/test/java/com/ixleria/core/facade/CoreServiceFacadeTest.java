/*
 * Checks that CoreServiceFacade reads status and version from the service the settings name, and
 * that it uses a changed URL after refreshServiceBaseUrl.
 */
package com.ixleria.core.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleria.common.rest.RestException;

import org.junit.Test;

public class CoreServiceFacadeTest extends CoreStubTestSupport {

    @Test
    public void statusVersionAndUrlComeFromTheServiceTheSettingsName() throws Exception {
        assertEquals("Running", CoreServiceFacade.getServiceStatus().getStatus());
        assertEquals("1.0.0", CoreServiceFacade.getVersion());
        assertEquals(stub.getUrl(), CoreServiceFacade.getServiceUrl());

        // The system property takes the place of the settings file's value; nothing listens on
        // port 1, so the call fails with a CoreException that wraps a RestException.
        System.setProperty("core.service.url", "http://localhost:1/core");
        CoreServiceFacade.refreshServiceBaseUrl();
        assertEquals("http://localhost:1/core", CoreServiceFacade.getServiceUrl());
        try {
            CoreServiceFacade.getVersion();
            fail();
        } catch (CoreException e) {
            assertEquals(RestException.class, e.getCause().getClass());
        }
    }
}
