/*
 * Common id accessor for entities keyed by a single integer.
 */
package com.lannovo.thermologger.data.persistence;

public interface SinglePK {
    public Integer getId();
}
