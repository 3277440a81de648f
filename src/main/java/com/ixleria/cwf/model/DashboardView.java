/*
 * Holds a dashboard view's ID, its columns and its widget configurations, each list starting
 * empty. getWidgets gives a lookup of the configurations by their widget ID.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dashboard view: its columns of widgets, and the configurations of those widgets.
 */
public class DashboardView implements Serializable {

    static final long serialVersionUID = 1L;

    private int id;
    private List<ViewColumn> columns = new ArrayList<ViewColumn>();
    private List<WidgetConfig> widgetConfigs = new ArrayList<WidgetConfig>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ViewColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<ViewColumn> columns) {
        this.columns = columns;
    }

    public List<WidgetConfig> getWidgetConfigs() {
        return widgetConfigs;
    }

    public void setWidgetConfigs(List<WidgetConfig> widgetConfigs) {
        this.widgetConfigs = widgetConfigs;
    }

    /**
     * @return The widget configurations by their widget IDs.
     */
    @JsonIgnore
    public Map<Integer, WidgetConfig> getWidgets() {
        // A new map is built on each call, so changing it leaves widgetConfigs alone. When two
        // configurations share an ID, the later one in the list wins. JsonIgnore keeps the map out
        // of the JSON.
        Map<Integer, WidgetConfig> widgets = new HashMap<Integer, WidgetConfig>();
        for (WidgetConfig widgetConfig : widgetConfigs) {
            widgets.put(widgetConfig.getId(), widgetConfig);
        }
        return widgets;
    }
}
