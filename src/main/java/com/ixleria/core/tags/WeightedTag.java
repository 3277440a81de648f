package com.ixleria.core.tags;

/**
 * A tag with its weight, the number of instances it is set on.
 */
public class WeightedTag extends Tag {

    static final long serialVersionUID = 1L;

    private int weight;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
