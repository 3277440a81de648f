/*
 * Holds a dashboard widget's configuration: its ID, its name, the page that is created for it, its
 * product, a collapsed flag and a list of key-value settings. InstancesWidgetComposer scans these
 * settings for its query.
 */
package com.ixleria.cwf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a dashboard widget: the page that shows it, its product and its settings.
 */
public class WidgetConfig implements Serializable {

    static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String page;
    private Product product;
    private boolean collapsed;
    /**
     * Starts empty rather than null, so code can loop over the settings of a new config.
     */
    private List<Setting> settings = new ArrayList<Setting>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public boolean getCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    /**
     * Replaces the settings by the given keys and values.
     */
    public void setSettingsMap(Map<String, String> settingsMap) {
        // Builds a new list instead of editing the old one, so all earlier settings are dropped
        // and anyone holding the old list keeps it unchanged. The order follows the map's
        // iteration, and an empty map leaves no settings. For example, {query=name=web} gives one
        // Setting with key query and value name=web.
        List<Setting> newSettings = new ArrayList<Setting>();
        for (Map.Entry<String, String> entry : settingsMap.entrySet()) {
            Setting setting = new Setting();
            setting.setKey(entry.getKey());
            setting.setValue(entry.getValue());
            newSettings.add(setting);
        }
        this.settings = newSettings;
    }
}
