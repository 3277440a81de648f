package com.ixleria.core.tags;

import java.util.ArrayList;

/**
 * The instances to set on a tag, given by their IDs or by their names.
 */
public class SetInstances {

    private IntList ids;
    private ArrayList<String> names;

    public IntList getIds() {
        return ids;
    }

    public void setIds(IntList ids) {
        this.ids = ids;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }
}
