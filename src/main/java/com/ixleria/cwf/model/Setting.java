package com.ixleria.cwf.model;

import com.ixleria.common.rest.KeyValue;

/**
 * A setting of a widget: a key and its value.
 */
public class Setting extends KeyValue {

    static final long serialVersionUID = 1L;
}
