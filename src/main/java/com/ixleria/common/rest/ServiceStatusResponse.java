package com.ixleria.common.rest;

/**
 * The status the core service reports of itself.
 */
public class ServiceStatusResponse {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
