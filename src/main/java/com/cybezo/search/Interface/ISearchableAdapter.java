/*
 * List adapter operations search code uses: count, replace, append.
 */
package com.cybezo.search.Interface;

import java.util.List;

public interface ISearchableAdapter<T> {

    int getDataCount();

    void replaceItems(List<T> items);

    void appendItems(List<T> items);
}
