package com.ixleria.server.web.component;

/**
 * The web console component version.
 */
public class Version {

    /**
     * Component version identifier.
     */
    public static final String UID = "0.0.1";

}
