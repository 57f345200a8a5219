/*
 * Drives paged keyword search for one list. bindViews wires a refresh layout and an adapter; the
 * public entry points pick a page and a loading state; search then either queues a request on the
 * shared SearchProcessable or settles the UI at once. SearchProcessable drops results whose
 * keywords are no longer the latest, and handleResult appends or replaces adapter items and tracks
 * currentPage. Subclasses fetch pages through requestSearchResult and receive the onSearchPage,
 * setLoadingState and onSearchError callbacks.
 */
package com.cybezo.search.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.network.NetworkException;
import com.cybezo.search.Interface.ISearchableAdapter;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.CustomRefreshLayout;

public abstract class BaseSearchCore<T> {

    ISearchableAdapter adapter;
    String keywords;
    boolean searching;
    CustomRefreshLayout refreshLayout;
    private SearchProcessable searchTask = new SearchProcessable();
    /**
     * Page number of the items now shown, starting at 1. loadNextPage requests currentPage + 1,
     * and handleResult moves it to the page received.
     */
    int currentPage = 1;

    protected abstract ISearchResult<T> requestSearchResult(String keyword, int page) throws NetworkException;

    public ISearchableAdapter getAdapter() {
        return adapter;
    }

    public void bindViews(ViewGroup rootView,CustomRefreshLayout refreshLayout,ISearchableAdapter adapter,boolean supportLoadNextPage) {
      this.refreshLayout = refreshLayout;
      this.adapter = adapter;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setOnScrollListener(new CustomRefreshLayout.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        SystemHelper.hideSoftInput(view);
                        break;
                }
            }
        });
        if (supportLoadNextPage) {
            refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    loadNextPage(keywords);
                }
            });
        }
        rootView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The root view claims touches while a search is running or a keyword is
                        // held, and lets them pass otherwise.
                        return isSearching() || !TextUtils.isEmpty(keywords);
                    }
                }

        );
    }
    protected void handleResult(final ISearchResult result) {
        if (refreshLayout!=null){
            // Further loading stays enabled only while pages remain: with 3 pages, receiving page
            // 2 leaves it on and receiving page 3 turns it off.
            refreshLayout.setLoadEnable(result.pageCount() > result.pageNumber());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // A page beyond the one shown is appended and any other page replaces the
                    // list. With currentPage 1, page 2 is appended, while a refresh that returns
                    // page 1 replaces everything.
                    if (result.pageNumber() > currentPage) {
                        adapter.appendItems(result.getData());
                    } else {
                        adapter.replaceItems(result.getData());
                    }
                    currentPage = result.pageNumber();
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoad();
                    refreshLayout.finishRefresh();
                    onSearchPage(result.keywords(), result.pageCount(), result.pageNumber());
                }
            });
        }
    }

    public void startSearch(String keywords) {
       updateListVisibility(false,true);
        search(keywords, 1, true);
    }
    protected abstract void onSearchPage(String keywords, int pageCount, int pageNumber);

    protected void onSearchError(String keywords, int page, NetworkException e) {
    }

    protected  abstract void setLoadingState(boolean show, boolean emptyVisibility);

    private void search(String keywords, final int pageNum, boolean isRefresh) {
        searching = true;
        // Trimmed so that surrounding spaces neither start a new request nor count as a different
        // keyword.
        if (keywords != null)
            keywords = keywords.trim();
        // A request is sent only for a non-blank keyword, and then only if the keyword or the page
        // differs from the last one, or this is a refresh. With keywords abc and currentPage 1,
        // searchPage(abc, 1) falls to the else branch, while loadNextPage sends page 2.
        if (!TextUtils.isEmpty(keywords) && (!(keywords.trim().equals(this.keywords) && currentPage == pageNum) || isRefresh)) {
            this.keywords = keywords;
            Bundle bundle = new Bundle();
            bundle.putString("searchkeywords", keywords);
            bundle.putInt("searchpage", pageNum);
            TaskBuilder.getInstance().execute(searchTask, bundle, false, 1000);
        } else {
            // Otherwise the UI is settled without a request. A blank keyword also clears the list
            // and forgets the last keyword, and onSearchPage receives zero counts.
            if (TextUtils.isEmpty(keywords)) {
                adapter.replaceItems(null);
                this.keywords = null;
            }
            refreshLayout.setVisibility(View.VISIBLE);
            if (!isRefresh)
                refreshLayout.finishRefresh();
            refreshLayout.finishLoad();
            onSearchPage(keywords, 0, 0);
            searching = false;
        }
    }


    private void updateListVisibility(boolean footerVisibility, boolean listVisibility) {
        setLoadingState(footerVisibility, listVisibility);
        if (refreshLayout != null) {
            // Hidden only when neither the footer nor the list should show, as searchPage
            // requests; a result or the no-request branch makes it visible again.
            if (!listVisibility&&!footerVisibility)
                refreshLayout.setVisibility(View.GONE);
        }
    }


    class SearchProcessable extends BaseProcessable {
        private String keywords;
        private int page;

        @Override
        protected Object process(Bundle data) {
            return doSearch(data);
        }

        protected void handleResult(ISearchResult result) {
            // Stale responses are dropped: once a newer keyword has been searched, an older result
            // no longer matches this.keywords. A null result, as after a NetworkException, is
            // ignored as well, and searching is cleared in every case.
            if (result != null && result.keywords().equals(BaseSearchCore.this.keywords)) {
                BaseSearchCore.this.handleResult(result);
            }
            searching = false;
        }

        @Override
        protected void onResult(Object result) {
           handleResult((ISearchResult) result);
        }

        protected ISearchResult doSearch(Bundle bundle) {
            keywords = bundle.getString("searchkeywords");
            page = bundle.getInt("searchpage", 0);
            ISearchResult result = null;
            try {
                result = BaseSearchCore.this.requestSearchResult(keywords, page);
            } catch (NetworkException e) {
                onSearchError(keywords, page, e);
            }
            return result;
        }
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Drops the view references, after which handleResult does nothing because refreshLayout is
     * null.
     */
    public void release(){
        adapter = null;
        refreshLayout = null;
    }

    public void searchFirstPage(String text) {
        searchPage(text, 1);
    }

    public void searchPage(String keywords, int pageNum) {
        updateListVisibility(false, false);
        search(keywords, pageNum, false);
    }

    public void loadNextPage(String keywords) {
        updateListVisibility(true, false);
        search(keywords, currentPage + 1, false);
    }

    public void refresh() {
        startSearch(keywords);
    }
}
