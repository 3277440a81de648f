package com.ixleria.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings of the web console from the settings file on the class path. A system property of the same
 * name takes the place of a setting.
 */
public class CoreConfiguration {

    private static final String SETTINGS_FILE = "/ixleria.properties";

    /**
     * @return The base URL of the core service.
     */
    public static String getServiceUrl() throws IOException {
        return getSetting("core.service.url");
    }

    /**
     * @return The token the web console signs its own calls to the core service with.
     */
    public static String getServiceToken() throws IOException {
        return getSetting("core.service.token");
    }

    /**
     * @return The upper bound of the items a dashboard widget shows.
     */
    public static String getWidgetUpperBound() throws IOException {
        return getSetting("dashboard.widget.upperbound");
    }

    private static String getSetting(String key) throws IOException {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        Properties settings = new Properties();
        try (InputStream in = CoreConfiguration.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new FileNotFoundException(SETTINGS_FILE);
            }
            settings.load(in);
        }
        return settings.getProperty(key);
    }
}
