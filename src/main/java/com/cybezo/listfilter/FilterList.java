/*
 * Static helpers that test list elements against varargs IObjectFilter instances, asking the
 * filters in order until one decides the outcome for an element. collectMatching copies matches
 * into a new list, removeUnmatching edits the given list in place, and findFirstMatch returns the
 * first hit.
 */
package com.cybezo.listfilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterList {
    /**
     * 收集通过全部过滤器的元素
     */
    public static <T> ArrayList<T> collectMatching(List<T> origins, IObjectFilter<T>... filters) {
        ArrayList<T> matchingObjects = new ArrayList<T>();
        for (T t : origins) {
            boolean accept = true;
            // Stops at the first rejecting filter; with no filters every element is kept.
            for (IObjectFilter<T> filter : filters) {
                if (!filter.accept(t)) {
                    accept = false;
                    break;
                }
            }
            if (accept)
                matchingObjects.add(t);
        }
        return matchingObjects;
    }

    public static <T> void removeUnmatching(List<T> origins, IObjectFilter<T>... filters) {
        // Removing through the iterator allows deletion during the walk; origins must support
        // Iterator.remove.
        Iterator<T> iterator = origins.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            boolean accept = true;
            for (IObjectFilter<T> filter : filters)
                if (!filter.accept(t)) {
                    accept = false;
                    break;
                }
            if (!accept) {
                iterator.remove();
            }
        }

    }

    /**
     * 返回第一个通过任一过滤器的元素
     */
    public static <T extends Object> T findFirstMatch(List<T> origins, IObjectFilter<T>... filters) {
        for (T t : origins) {
            // One accepting filter is enough; with no filters, or no match at all, the method
            // returns null.
            for (IObjectFilter<T> f : filters) {
                if (f.accept(t))
                    return t;
            }
        }
        return null;
    }
}
