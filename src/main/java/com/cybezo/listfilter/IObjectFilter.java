/*
 * Single-method predicate that the list helpers call once per element.
 */
package com.cybezo.listfilter;

public interface IObjectFilter<T extends Object> {

    public boolean accept(T t);
}
