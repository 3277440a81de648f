/*
 * Carries one core instance's ID, name, rank, first and last seen times, owner, location and
 * comments behind the CoreInstance interface. Equality and hashing use the ID alone, so
 * collections treat records with the same ID as one instance.
 */
package com.ixleria.cwf.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A core instance as the core service sends it. Two of them are equal when their IDs are.
 */
public class RestCoreInstance implements CoreInstance, Serializable {

    static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int rank;
    private Date utcFirstSeen;
    private Date utcLastSeen;
    private String owner;
    private String location;
    private String comments;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public Date getUtcFirstSeen() {
        return utcFirstSeen;
    }

    public void setUtcFirstSeen(Date utcFirstSeen) {
        this.utcFirstSeen = utcFirstSeen;
    }

    @Override
    public Date getUtcLastSeen() {
        return utcLastSeen;
    }

    public void setUtcLastSeen(Date utcLastSeen) {
        this.utcLastSeen = utcLastSeen;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Only the ID is compared: instances with ID 7 named a and b are equal, so a set keeps just
     * one of them. instanceof makes null and other CoreInstance types unequal, while subclasses
     * can still match.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof RestCoreInstance && ((RestCoreInstance) other).id == id;
    }

    /**
     * The ID itself is the hash, so equal objects, which have equal IDs, always hash alike.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
