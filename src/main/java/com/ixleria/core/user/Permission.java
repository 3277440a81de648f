package com.ixleria.core.user;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * A role a user holds in a product instance. The product name may carry the instance name in brackets.
 */
public class Permission implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * The role of a product's administrators.
     */
    public static final String ADMINISTRATOR_ROLE = "Administrator";

    private String role;
    private int roleid;
    private int productid;
    private String product;
    private String instanceName;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * @return The product name without the instance name in brackets.
     */
    public String productNameWithoutInstance() {
        return StringUtils.trim(StringUtils.substringBefore(product, "("));
    }
}
