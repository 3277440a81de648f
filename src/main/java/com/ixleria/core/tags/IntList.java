package com.ixleria.core.tags;

import java.util.ArrayList;

/**
 * A list of integer values, such as instance IDs.
 */
public class IntList extends ArrayList<Integer> {

    static final long serialVersionUID = 1L;
}
