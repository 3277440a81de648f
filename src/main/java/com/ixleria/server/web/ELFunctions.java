package com.ixleria.server.web;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the labels of the web console from the labels file, in the selected locale.
 */
public class ELFunctions {

    private static final String LABELS_FILE = "labels";

    /**
     * @return The label of the key, or the key itself where the labels file has none.
     */
    public static String getLabel(String key) {
        try {
            return ResourceBundle.getBundle(LABELS_FILE, WebConstants.SELECTED_LOCALE).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * @return The label of the key with its placeholders {0}, {1}... replaced by the given values.
     */
    public static String getLabelWithParams(String key, Object... params) {
        return MessageFormat.format(getLabel(key), params);
    }
}
