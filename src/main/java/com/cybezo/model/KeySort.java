/*
 * Pulls a sort key of type K out of a value of type V.
 */
package com.cybezo.model;

public interface KeySort<K,V> {
    public K getKey(V v);
}
