package com.ixleria.cwf.model;

import java.io.Serializable;

/**
 * A widget placed in a column of a dashboard view.
 */
public class ViewColumnWidgets implements Serializable {

    static final long serialVersionUID = 1L;

    private int widgetId;

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }
}
