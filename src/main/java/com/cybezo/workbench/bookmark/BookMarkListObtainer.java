/*
 * Loads the user's frequently used bookmark items, either from the local bookmark table or from
 * the bookmark list endpoint, and passes them to the list view. The methods override hooks of
 * TaskDataObtainer: loadFromLibrary and loadFromNetwork supply a raw list, shouldDeliver sends it
 * through handleResult, and onDataLoaded forwards it to the view. handleResult can rewrite the
 * local table, and it sorts the list in place with the pinned-first comparator before the base
 * class decides whether to deliver it.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.sort.Sort;
import com.cybezo.workbench.bookmark.view.IBookMarkListView;

import java.util.Collections;
import java.util.List;

public class BookMarkListObtainer extends TaskDataObtainer {
    private final IBookMarkListView view;

    public BookMarkListObtainer(BasePageInterface page, IBookMarkListView view) {
        super(page);
        this.view = view;
    }

    /**
     * Items that are pinned to the top come before unpinned ones. Items in the same group compare
     * by getTime, in descending order.
     */
    private Sort<BookMarkItem> sorter = new Sort<BookMarkItem>(Sort.Type.time, Sort.Order.desc) {

        @Override
        protected int compare(BookMarkItem o1, BookMarkItem o2) {
            // 置顶状态不同时按置顶状态排序，否则按排序键比较
            return o1.isTop() && o2.isTop() ? super.compare(o1, o2) : !o1.isTop() && !o2.isTop() ? super.compare(o1, o2) : (o1.isTop() ? 1 : -1) * (Order.asc.equals(order) ? 1 : -1);
        }

        @Override
        protected long getTime(BookMarkItem item) {
            // Pinned items sort by their top value, which toggleTop in BookMarkPresenter sets to
            // the pin time in seconds, so the most recently pinned item comes first; unpinned
            // items sort by creation time.
            return item.isTop() ? item.getTop() : item.getCreated_at();
        }
    };

    public List<BookMarkItem> loadLocalList() {
        return BookMarkService.getInstance(getHostContext()).getAll();
    }

    @Override
    public void refresh(boolean refresh, boolean fuzzy) {
        super.refresh(refresh, fuzzy);
    }

    @Override
    public boolean shouldDeliver(boolean fromLocal, Object obj) {
        // The fromLocal flag is passed as handleResult's first argument, which controls whether
        // the local table is replaced.
        return handleResult(fromLocal, (List<BookMarkItem>) obj);
    }

    public boolean handleResult(boolean refresh, List<BookMarkItem> data) {
        // The table is cleared before saving, so afterwards it holds exactly this list; with null
        // data it is left empty.
        if (refresh) {
            BookMarkService service = BookMarkService.getInstance(getHostContext());
            service.clearTable();
            if (data != null) {
                service.saveItems(data);
            }
        }

        if (data != null) {
            // The list is sorted in place, so the caller's list and the list the base class
            // receives are both reordered.
            Collections.sort(data, sorter.comparator());
        }
        return super.shouldDeliver(refresh, data);
    }

    public List<BookMarkItem> fetchFrequentItems() {
        try {
            // Only the frequent_used_items part of the response is returned. A response with
            // success false yields null, and so does a NetworkException, after it is passed to
            // reportError.
            DataTypes.BookMarkListResponse response = NetEngine.get().withParams(BookmarkApi.getBookmarkList(100)).request(DataTypes.BookMarkListResponse.class).execute();
            if (response.success) {
                return response.frequent_used_items;
            }
        } catch (NetworkException e) {
            reportError(e);
        }
        return null;
    }


    @Override
    public void onDataLoaded(boolean fuzzy, Object data) {
        showResult(fuzzy, (List<BookMarkItem>) data);
    }

    public void showResult(boolean fuzzy, List<BookMarkItem> data) {
        // The empty state is shown only for fuzzy results, and showBookMarkList is still called
        // afterwards, possibly with null data.
        if (fuzzy && (data == null || data.isEmpty()))
            view.showEmptyState();
        view.showBookMarkList(fuzzy, data);
    }

    @Override
    public Object loadFromNetwork() {
        return fetchFrequentItems();
    }

    @Override
    public Object loadFromLibrary() {
        return loadLocalList();
    }
}
