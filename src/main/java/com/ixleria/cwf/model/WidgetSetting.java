/*
 * Pairs a widget ID with a user's key-value settings for that widget; the settings list stays null
 * until it is set.
 */
package com.ixleria.cwf.model;

import com.ixleria.common.rest.KeyValue;

import java.util.List;

/**
 * The settings a user keeps for a widget.
 */
public class WidgetSetting {

    private int id;
    private List<KeyValue> settings;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<KeyValue> getSettings() {
        return settings;
    }

    public void setSettings(List<KeyValue> settings) {
        this.settings = settings;
    }
}
