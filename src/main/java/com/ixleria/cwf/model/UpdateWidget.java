package com.ixleria.cwf.model;

import java.util.List;

/**
 * The settings to save for a widget of a dashboard view.
 */
public class UpdateWidget {

    private List<Setting> settings;

    public List<Setting> getSettings() {
        return settings;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }
}
