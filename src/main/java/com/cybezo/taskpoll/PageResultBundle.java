package com.cybezo.taskpoll;

import java.util.List;

/**
 * One page of a paged load: the total number of items, the number on this page and the items.
 * The empty constructor stands for a page that could not be loaded (result stays null).
 */
public class PageResultBundle<T> {
    public int total;
    public int count;
    public List<T> result;

    /**
     * Leaves result null, which TaskGroupExecuter reads as a first page that failed to load.
     */
    public PageResultBundle() {
    }

    public PageResultBundle(int total, int count, List<T> result) {
        this.total = total;
        this.count = count;
        this.result = result;
    }
}
