/*
 * Holds a string key and its string value, both changeable after construction; the empty
 * constructor and the setters let it be filled field by field, and Setting extends it for widget
 * settings.
 */
package com.ixleria.common.rest;

import java.io.Serializable;

/**
 * A key and its value.
 */
public class KeyValue implements Serializable {

    static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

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
