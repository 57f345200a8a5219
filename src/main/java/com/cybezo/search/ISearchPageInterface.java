/*
 * Lets a page receive the current search keyword from its host.
 */
package com.cybezo.search;

public interface ISearchPageInterface {
    void setSearchKeyword(String keyword);
}
