package com.ixleria.cwf.model;

import java.io.Serializable;

/**
 * A setting of a widget: a key and its value.
 */
public class Setting implements Serializable {

    static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
