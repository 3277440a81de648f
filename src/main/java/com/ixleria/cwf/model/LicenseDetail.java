/*
 * Holds a product licence's details as plain mutable fields: a status code, trial and permanent
 * flags, an expiry date and a count of licensed servers. Nothing checks that these values agree
 * with each other.
 */
package com.ixleria.cwf.model;

import java.util.Date;

/**
 * The details of a product licence.
 */
public class LicenseDetail {

    private int status;
    private boolean trial;
    private boolean permanent;
    private Date expiration;
    private int licensedServers;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * licence.
     */
    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public int getLicensedServers() {
        return licensedServers;
    }

    public void setLicensedServers(int licensedServers) {
        this.licensedServers = licensedServers;
    }
}
