/*
 * Shows trash-space items in a pull-to-refresh RecyclerView, with a bottom menu per item, swipe
 * actions and a multi-select action bar. In onAttach it takes its multi-select manager and action
 * updater from the parent fragment, and in onCreate it builds the presenter and event processor.
 * It then wires the list in createPageView, which uses both. Every single-item action goes to
 * TrashPresenter first and falls back to ItemEventProcesser when the presenter returns false.
 * Subclasses supply loadData, and the list changes through the ITrashView callbacks such as
 * showFolders, showFiles and showEmpty.
 */
package com.cybezo.folderlist.trash;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class TrashBaseFragment extends BaseFragment implements IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, ITrashView {
    ItemEventProcesser eventProcessor;
    /**
     * Set from the parent fragment in onAttach; this fragment registers with its presenter in
     * onStart and unregisters in onStop.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;
    protected EmptyableListDelegationAdapter<Serializable> adapter;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    TrashPresenter presenter;
    /**
     * Also the parent fragment; told to update its actions whenever the adapter reports a change,
     * insertion or removal, and after each onLoad.
     */
    UpdateActionInterface updateAction;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // Fills the @ViewBind fields from the inflated layout; this must come before
        // refreshExternal, which dereferences all three of them.
        ViewBinder.injectViews(this, view);
        refreshExternal();
        return view;
    }


    @Override
    protected String getPageName() {
        return TrashBaseFragment.class.getSimpleName();
    }

    /**
     * Builds the list: pull-to-refresh, divider, layout manager, adapter, empty page, item
     * delegates and a data observer. It runs once per page view.
     */
    private void refreshExternal() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false for needCache, unlike the first load in onLoad,
                // which passes true.
                loadData(false, true);
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getContext(), R.drawable.vector_blank_no_file_folder, getString(R.string.blank_file_folder)));
        // Needs the adapter created just above and multiSelectManager from onAttach, because the
        // trash delegate takes the multi-select presenter.
        addDelegates(adapter);
        // Only change, insert and remove events refresh the parent's actions; range-changed and
        // moved events are not overridden and do not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateAction.updateActions();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateAction.updateActions();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateAction.updateActions();
            }
        });
    }

    /**
     * Registers a delegate for trash items and one for the search element row; the search row
     * opens a file and folder search limited to the trash space.
     */
    protected void addDelegates(ListDelegationAdapter delegationAdapter) {
        TrashItemDelegate trashItemDelegate = new TrashItemDelegate(getContext());
        trashItemDelegate.setMultiSelectPresenter(multiSelectManager.getPresenter());
        trashItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem baseItem, int position) {
                // A tap opens the item's trash menu instead of opening the item.
                showItemMenu(baseItem);
            }
        });
        trashItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {

            @Override
            public void onSwipeMenuClick(View view, String key, BaseItem data, int position) {
                // Same order as the item menu: the trash presenter gets the key first, and the
                // general processor runs only if the presenter did not handle it.
                if (!presenter.handleItemAction(data, key)) {
                    eventProcessor.handleMenuAction(data, key);
                }
            }
        });
        delegationAdapter.addDelegate(trashItemDelegate);
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                CybezoRedirector.openFileFolderSearch(TrashBaseFragment.this, new SpaceLocation(new SpaceType(SpaceType.Type.trash_space)));
            }
        });
        delegationAdapter.addDelegate(delegate);
    }

    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<BaseItem> baseItems) {
        // The menu label text is the action key, so it must match the restore and delete labels
        // built in getMenuItems.
        presenter.handleItemsAction(baseItems, item.text);
    }

    @Override
    public void onLoad(boolean needRefresh, Bundle savedInstanceState) {
        super.onLoad(needRefresh, savedInstanceState);
        // Only a refresh shows the loading state and reloads with cache allowed, but the parent's
        // actions are updated either way.
        if (needRefresh) {
            showLoading2();
            loadData(true, true);
        }
        updateAction.updateActions();
    }

    /**
     * 加载文件夹或文件
     */
    protected abstract void loadData(boolean needCache, boolean need);

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> baseItems) {
        FragmentActivity activity = getActivity();
        int colorNormal = ContextCompat.getColor(activity, R.color.multi_menu_text_normal);
        int colorDisable = ContextCompat.getColor(activity, R.color.multi_menu_text_disable);
        int colorNormalDelete = ContextCompat.getColor(activity, R.color.multi_menu_text_normal_delete);
        return new MenuItemBeen[]{
                new MenuItemBeen(getString(R.string.restore)).setTextColor(colorNormal, colorDisable).setEnable(PermissionsManager.allRestorable(baseItems)),
                new MenuItemBeen(getString(R.string.delete)).setTextColor(colorNormalDelete, colorDisable).setEnable(baseItems != null && !baseItems.isEmpty())};
    }

    @Override
    public void showFolders(List<BaseItem> folderItems) {
        // Copied into a Serializable list because the adapter holds mixed row types; a null
        // argument clears the list.
        List<Serializable> itemList = new ArrayList<>();
        if (folderItems != null) {
            itemList.addAll(folderItems);
        }
        adapter.setItems(itemList);
    }

    /**
     * Clears the empty flag before setting loading and hides the list; showEmpty reverses the
     * loading state and visibility.
     */
    public void showLoading2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsEmpty(false);
                pageContainer.setIsLoading(true);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the pull-to-refresh spinner in case this result came from a swipe.
                refreshLayout.finishRefresh();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiSelectManager.getPresenter().setEditMode(false);
            }
        });
    }

    @Override
    public void onEditModeChanged(boolean isInMultiMode) {
        // Rebinds every row so the delegates redraw for the new mode.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectAllChanged(boolean isAllSelected) {
        // Selecting all takes only BaseItem rows, so non-item rows such as the search element are
        // skipped. When the flag is false, nothing is deselected here and the rows are only
        // rebound.
        if (isAllSelected) {
            List<Serializable> list = adapter.getItems();
            List<BaseItem> items = new ArrayList<>();
            for (Serializable item : list) {
                if (item instanceof BaseItem) {
                    items.add((BaseItem) item);
                }
            }
            multiSelectManager.getPresenter().setItemsSelected(items, true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {

    }

    /**
     * 判断是否有内容
     */
    public boolean isEmpty() {
        // Also true before the adapter exists, that is, before the page view is created.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void showFiles(List<BaseItem> itemList) {
        if (itemList != null && !itemList.isEmpty()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Serializable> list = adapter.getItems();
                    for (BaseItem item : itemList) {
                        int index = list.indexOf(item);
                        if (index >= 0) {
                            list.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Subclasses can override this to supply a different adapter; it must still accept the
     * delegates added in addDelegates.
     */
    protected EmptyableListDelegationAdapter<Serializable> createAdapter() {
        return new EmptyableListDelegationAdapter<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement both MultiSelectManageInterface and
        // UpdateActionInterface, otherwise these casts throw ClassCastException.
        multiSelectManager = ((MultiSelectManageInterface<BaseItem>) getParentFragment());
        updateAction = (UpdateActionInterface) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventProcessor = new ItemEventProcesser(this);
        presenter = new TrashPresenter(this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This fragment receives selection events and supplies the menu only while started; onStop
        // clears both registrations.
        MultiSelectPresenter<BaseItem> presenter = multiSelectManager.getPresenter();
        presenter.setMenuView(this);
        presenter.addView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MultiSelectPresenter<BaseItem> presenter = multiSelectManager.getPresenter();
        presenter.setMenuView(null);
        presenter.removeView(this);
    }

    /**
     * Builds the bottom dialog from the trash menu for this item and routes the chosen label
     * through the same presenter-then-processor order as the swipe menu.
     */
    private void showItemMenu(BaseItem item) {
        SlidingMenuFactory spaceMenuFactory = new SlidingMenuFactory(getContext());
        BottomSlidingNewDialog dialog = spaceMenuFactory.createItemDialog(item, ItemMenuCreator.createTrashMenu(getContext(), item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen menuItemBeen, View view, int i) {
                if (!presenter.handleItemAction(item, menuItemBeen.text)) {
                    eventProcessor.handleMenuAction(item, menuItemBeen.text);
                }
            }
        });
        // The dialog is shown under the tag "trash_more_dialog".
        dialog.show(activity, "trash_more_dialog");
    }

}
