package com.cybezo.model.searchItem;

import java.util.List;

/**
 * One page of search results for a keyword.
 */
public interface ISearchResult<T> {
    List<T> getData();

    String keywords();

    /**
     * Together with pageNumber, this tells a caller whether another page exists.
     */
    int pageCount();

    int pageNumber();
}
