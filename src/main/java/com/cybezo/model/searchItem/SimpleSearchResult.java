/*
 * Holds the results for one search keyword as a single list merged from any number of source
 * lists. The page number and page count both start at 1 and are set by the caller.
 */
package com.cybezo.model.searchItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleSearchResult<T extends Serializable> implements ISearchResult<T> {

    private String keywords;

    private List<T> data;

    private int pageNumber = 1;

    private int pageCount = 1;

    public SimpleSearchResult(String keywords, List<T>... datas) {
        this.keywords = keywords;

        data = new ArrayList<>();
        // Lists are appended in argument order; null lists are skipped and duplicates are kept.
        for (List<T> tmpData : datas) {
            if (tmpData != null) {
                data.addAll(tmpData);
            }
        }
    }

    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public String keywords() {
        return keywords;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    @Override
    public int pageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
