/*
 * Base list page for one kind of search result. onCreate asks the subclass for a BaseSearchCore,
 * createPageView builds a recycler list with a no-result empty page and hands the container,
 * refresh layout and adapter to that core, and onDestroy releases it. The page starts hidden;
 * setContentVisible, setLoading and setEmptyVisible switch the container between hidden, loading,
 * empty and content states.
 */
package com.cybezo.search.common;

import adapterdelegates.ListDividerItemDecoration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.Blankpage;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.OnSearchTextChangeListener;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

public abstract class SearchBaseFragment extends BaseFragment {
    @ViewBind(viewId = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    private PageContainer pageContainer;
    private BaseSearchableAdapter adapter;

    /**
     * Exists from onCreate until onDestroy releases it, and the uses below check it for null.
     */
    protected BaseSearchCore searchCore;

    private OnSearchTextChangeListener textChangeListener = new OnSearchTextChangeListener() {
        @Override
        public boolean onTextEdited(String text) {
            return false;
        }

        @Override
        public boolean onTextChanged(String text) {
            if (text != null && text.length() > 0) {
                setContentVisible(true);
            } else {
                setContentVisible(false);
            }
            if (searchCore != null)
                searchCore.searchFirstPage(text);
            return true;
        }
    };

    @Override
    protected String getPageName() {
        return SearchBaseFragment.class.getSimpleName();
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; pageContainer, rather than the inflated root, is returned as
        // the page view.
        View result = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.injectViews(this, result);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        adapter = new BaseSearchableAdapter<>(getContext());
        // Subclasses configure the adapter before it is attached to the list.
        initAdapter(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getContext(), R.drawable.vector_blank_no_search_result, getString(R.string.noresult)));
        initPageContainer(pageContainer);
        // Binding needs the views injected above; the core gets load-more support only when the
        // subclass enables it.
        if (searchCore != null)
            searchCore.bindViews(pageContainer, refreshLayout, adapter, isLoadMoreEnabled());
        // Starts hidden, with no loading indicator, until a caller makes the content visible.
        setContentVisible(false);
        return pageContainer;
    }

    protected void initPageContainer(PageContainer pageContainer) {
    }

    protected abstract void initAdapter(BaseSearchableAdapter adapter);


    public void setLoading(boolean loading) {
        // Starting to load hides the empty page first, so the two are never shown together.
        if (loading)
            setEmptyVisible(false);
        pageContainer.setIsLoading(loading);
    }


    public void setEmptyVisible(boolean show) {
        pageContainer.updateState(show);
    }

    public void setContentVisible(boolean visible) {
        if (pageContainer != null) {
            if (visible) {
                pageContainer.setVisibility(View.VISIBLE);
            } else {
                // Loading is cleared before hiding, so the indicator does not keep running on a
                // hidden container.
                pageContainer.setIsLoading(false);
                pageContainer.setVisibility(View.GONE);
            }
        }

    }

    protected abstract boolean isLoadMoreEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       searchCore = createSearchCore();
    }

    protected abstract BaseSearchCore createSearchCore();

    public BaseSearchCore getSearchCore() {
        return searchCore;
    }

    public BaseSearchableAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing drops the core's view references before the fragment lets go of the core.
        if (searchCore!=null){
            searchCore.release();
            searchCore = null;
        }
    }
}
