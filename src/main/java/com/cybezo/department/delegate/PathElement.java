/*
 * Pairs a list of path items with a divider flag; the list is stored as given, and serializing it
 * needs serializable items.
 */
package com.cybezo.department.delegate;

import java.io.Serializable;
import java.util.List;

public class PathElement<T> implements Serializable {
    boolean dividerVisible;
    final List<T> path;

    public PathElement(List<T> path, boolean dividerVisible){
        this.path = path;
        this.dividerVisible = dividerVisible;
    }

    public List<T> getPath() {
        return path;
    }

    public boolean isDividerVisible(){
        return this.dividerVisible;
    }
}
