/*
 * A named tag, sent as a list in the JSON bodies of the calls that add, remove or set the tags of
 * an instance.
 */
package com.ixleria.core.tags;

import java.io.Serializable;

/**
 * A tag, named.
 */
public class Tag implements Serializable {

    static final long serialVersionUID = 1L;

    private String name;

    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
