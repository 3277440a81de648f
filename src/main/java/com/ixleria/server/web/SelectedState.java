package com.ixleria.server.web;

/**
 * enum MIXED is for groups where not all elements have the same selected
 * value
 */
public enum SelectedState {

    /**
     * SELECTED and NOT_SELECTED apply when all elements agree.
     */
    SELECTED,
    NOT_SELECTED,
    MIXED
}
