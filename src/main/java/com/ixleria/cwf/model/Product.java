/*
 * Describes a product and the named instance of it that the console serves, as a serializable bean
 * with a name, root context, instance name, redirect flag and numeric ID. WebUtil builds one from
 * JSON with Jackson.
 */
package com.ixleria.cwf.model;

import java.io.Serializable;

/**
 * A product of the core, and the instance of it the web console serves.
 */
public class Product implements Serializable {

    static final long serialVersionUID = 1L;

    private String name;
    private String rootContext;
    private String instanceName;
    private boolean isredirectable;
    private int productId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootContext() {
        return rootContext;
    }

    public void setRootContext(String rootContext) {
        this.rootContext = rootContext;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Jackson names this property isredirectable from the get and set prefixes, so the JSON it
     * reads must use that key.
     */
    public boolean getIsredirectable() {
        return isredirectable;
    }

    public void setIsredirectable(boolean isredirectable) {
        this.isredirectable = isredirectable;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
