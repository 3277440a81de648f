package com.ixleria.cwf.model;

/**
 * What to search the instances of the core by: a part of their name.
 */
public class InstanceSearchRequest {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
