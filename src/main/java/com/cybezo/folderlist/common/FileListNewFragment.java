/*
 * Abstract fragment that shows BaseItem rows in a RecyclerView with pull-to-refresh and a page
 * container for loading and empty states. createView inflates the layout and builds the adapter
 * from delegates that subclasses register. The IItemEventUpdate calls then change the adapter's
 * contents, and some of them pass the resulting emptiness to onDataLoaded.
 */
package com.cybezo.folderlist.common;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class FileListNewFragment extends BaseFragment implements IItemEventUpdate {
    protected PageContainer pageContainer;
    public FileListAdapterNew adapter;
    private CustomRefreshLayout refreshLayout;
    public final String tag = "FileListFragment";
    private RecyclerView recyclerView;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // createView assigns the recyclerView and refreshLayout fields, so it must run first; in
        // the other order the hook would receive nulls.
        View view = createView(inflater);
        onViewsCreated(recyclerView, refreshLayout);
        return view;
    }

    protected void onViewsCreated(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
    }


    @Override
    protected String getPageName() {
        // Uses the literal class rather than getClass(), so every subclass reports the same name:
        // "class " followed by this class's full name.
        return FileListNewFragment.class.toString();
    }

    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        pageContainer = (PageContainer) view.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(initAdapter());
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        return view;
    }

    protected abstract void registerDelegates(ArrayList<AdapterDelegate> delegates);

    public void setAdapter(FileListAdapterNew adapter) {
        this.adapter = adapter;
    }

    /**
     * 加载文件列表成功回调
     *
     * @param isEmpty 是否空数据
     */
    public void onDataLoaded(boolean loadSuccess, boolean isEmpty) {
        // The empty state changes only after a successful load. The indicators stop in every case
        // except a failed load with empty data: (false, true) leaves loading and refreshing as
        // they were, while (false, false) stops both and leaves the empty view alone.
        if (loadSuccess) setEmptyState(isEmpty);
        if (!isEmpty || loadSuccess) {
            pageContainer.setIsLoading(false);
            getRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * 按顺序添加项目数据
     */
    @Override
    public void addItems(BaseItem... baseItems) {
        // Passes the items to the adapter's prependItems in the given order, then reports success
        // so the empty view follows the new list size.
        adapter.prependItems(Arrays.asList(baseItems));
        onDataLoaded(true, adapter.isListEmpty());
    }

    protected void setEmptyState(boolean isEmpty) {
        if (pageContainer != null) pageContainer.setIsEmpty(isEmpty);
    }

    /**
     * 加载项目集合
     *
     * @param coll 项目列表
     */
    protected void loadItems(ArrayList<BaseItem> coll) {
        // Hands the collection to the adapter's removeItems and then checks emptiness again, so
        // removing the last item shows the empty state.
        adapter.removeItems(coll);
        onDataLoaded(true, adapter.isListEmpty());
    }

    /**
     * 更新项目，相同显示项目信息更新
     */
    @Override
    public void updateItems(BaseItem... items) {
        // Each item goes to the adapter's updateItem through addItem; unlike addItems, this leaves
        // the indicators and the empty state untouched.
        for (BaseItem item : items) {
            addItem(item);
        }
    }

    /**
     * 添加单个新的显示项
     *
     * @param newItem 新的显示项
     */
    private void addItem(BaseItem newItem) {
        adapter.updateItem(newItem);
    }

    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), true);
    }

    @Override
    public void removeItems(BaseItem... items) {
        // A null or zero-length array does nothing; otherwise the items are copied into an
        // ArrayList for loadItems.
        if (items != null && items.length > 0) {
            ArrayList<BaseItem> coll = new ArrayList<BaseItem>();
            for (BaseItem item : items)
                coll.add(item);
            loadItems(coll);
        }
    }

    public FileListAdapterNew getAdapter() {
        return adapter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected FileListAdapterNew initAdapter() {
        // Delegates are added in the order registerDelegates appended them. setAdapter stores the
        // adapter so the item-update methods can reach it, which means those methods need
        // createView to have run.
        FileListAdapterNew adapter = createAdapter();
        ArrayList<AdapterDelegate> delegates = new ArrayList<AdapterDelegate>();
        registerDelegates(delegates);
        for (AdapterDelegate delegate : delegates) {
            adapter.addDelegate(delegate);
        }
        setAdapter(adapter);
        return adapter;
    }
}
