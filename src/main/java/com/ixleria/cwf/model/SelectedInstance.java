package com.ixleria.cwf.model;

/**
 * An instance, and whether it is assigned.
 */
public class SelectedInstance extends Instance {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
