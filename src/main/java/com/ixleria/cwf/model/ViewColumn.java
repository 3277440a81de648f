package com.ixleria.cwf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A column of a dashboard view: its widgets from top to bottom.
 */
public class ViewColumn implements Serializable {

    static final long serialVersionUID = 1L;

    private List<ViewColumnWidgets> widgets = new ArrayList<ViewColumnWidgets>();

    public List<ViewColumnWidgets> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<ViewColumnWidgets> widgets) {
        this.widgets = widgets;
    }
}
