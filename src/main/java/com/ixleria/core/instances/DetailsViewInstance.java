package com.ixleria.core.instances;

/**
 * An instance as the details view shows it.
 */
public class DetailsViewInstance {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
