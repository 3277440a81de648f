/*
 * Holds a core user, which updateUser sends as a JSON body, and serves it to Spring Security as
 * UserDetails. The account-state checks always return true and the password is null, so Spring
 * judges the user only by the authorities given through setGrantedAuthorities. Those authorities
 * and the other UserDetails members are marked JsonIgnore and stay out of the JSON. isProductAdmin
 * reads the permissions list to decide whether the user administers a product instance.
 */
package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.UserDetails;

/**
 * A user of the core, as Spring Security sees it once signed in: its authorities are the ones set on it.
 */
public class User implements UserDetails {

    static final long serialVersionUID = 1L;

    private int id;
    private String username;
    private String email;
    private String userType;
    private String account;
    private boolean coreAdmin;
    private String serviceToken;
    /**
     * Starts empty, so isProductAdmin on a fresh user returns false; it must not be set to null,
     * because isProductAdmin iterates it.
     */
    private List<Permission> permissions = new ArrayList<Permission>();
    /**
     * Starts as an empty array, so a user given no authorities holds none.
     */
    private GrantedAuthority[] grantedAuthorities = new GrantedAuthority[0];
    private Date expiryTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isCoreAdmin() {
        return coreAdmin;
    }

    public void setCoreAdmin(boolean coreAdmin) {
        this.coreAdmin = coreAdmin;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    /**
     * @return true if the user is an administrator of the given product instance.
     */
    public boolean isProductAdmin(String product, String instance) {
        // Matches case-insensitively on three things: the product name with any bracketed instance
        // cut off, the instance name, and the Administrator role. Product reports with instance
        // east matches a permission for Reports (East) with instance name East and role
        // administrator. Both arguments must be non-null, as equalsIgnoreCase is called on them.
        for (Permission permission : permissions) {
            if (product.equalsIgnoreCase(permission.productNameWithoutInstance())
                    && instance.equalsIgnoreCase(permission.getInstanceName())
                    && Permission.ADMINISTRATOR_ROLE.equalsIgnoreCase(permission.getRole())) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    @Override
    public GrantedAuthority[] getAuthorities() {
        return grantedAuthorities;
    }

    public void setGrantedAuthorities(GrantedAuthority[] grantedAuthorities) {
        this.grantedAuthorities = grantedAuthorities;
    }

    public Date getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime;
    }

    @JsonIgnore
    @Override
    public String getPassword() {
        return null;
    }

    @JsonIgnore
    @Override
    public boolean isAccountNonExpired() {
        // These four checks always pass, so Spring never rejects this user as expired, locked or
        // disabled.
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String toString() {
        // Leaves out the email, the service token and the permissions.
        return "User[id=" + id + ", username=" + username + "]";
    }
}
