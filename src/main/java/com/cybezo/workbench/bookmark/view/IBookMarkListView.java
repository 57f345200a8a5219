/*
 * Contract for a bookmark list screen: shows or appends bookmark items, refreshes one bookmark
 * after an add or removal, and shows an empty state.
 */
package com.cybezo.workbench.bookmark.view;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.IBookMarkBean;

import java.util.List;

public interface IBookMarkListView extends IBookMarkView {

    void showBookMarkList(boolean removeOld, List<BookMarkItem> list);

    void refreshBookMark(IBookMarkBean bean, boolean isAdd);

    void showEmptyState();
}
