package com.ixleria.server.web;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Constants of the web console.
 */
public class WebConstants {

    /**
     * The locale the web console shows its labels in.
     */
    public static final Locale SELECTED_LOCALE = Locale.US;

    /**
     * The keys of the user data that hold the filter of the SIM overview widget.
     */
    public static final List<String> SIM_OVERVIEW_WIDGET_FILTER_KEYS =
            Arrays.asList("SimOverviewWidgetFilterTags", "SimOverviewWidgetFilterText");
}
