/*
 * Lists a department's child departments and its folder contents in one swipe-refreshable list,
 * headed by a search/sort element with expand and divider elements. Fragment lifecycle order
 * matters: onAttach takes the multi-select manager from the parent fragment, onCreate reads the
 * department and builds the event processor and bookmark presenter, and createPageView builds the
 * adapter, delegates and obtainers that depend on both. onLoad and pull-to-refresh run two
 * obtainers; each writes its list into the shared adapter and reports back, and when both have
 * reported, the loading state is cleared on the UI thread. Item events from the processor come
 * back through addItems, updateItems and removeItems.
 */
package com.cybezo.department.space;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.department.adapter.DepartmentChildrenAndFoldersAdapter;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.processor.DepartmentFolderObtainer;
import com.cybezo.department.processor.DepartmentSpaceInfoObtainer;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.dataObtainer.MultiObtainer;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.sort.Sort;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves several roles at once: the processor's update target, the parent's multi-select list and
 * menu view, a tab page and the bookmark view.
 */
public class DepartmentSpaceFolderListFragment extends BaseFragment implements
        MenuItemOperateInterface, IItemEventUpdate, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, TabPageInterface, IBookMarkView {
    /**
     * These three views are filled by ViewBinder.injectViews in createPageView, so they are null
     * before the page view exists.
     */
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    /**
     * Kept in a field so onEditModeChanged can switch swipe menus on department rows.
     */
    private DepartmentSpaceItemDelegate departmentDelegate;
    private ListAdapterDelegate<BaseItem> fileDelegate;
    protected ItemEventProcesser eventProcessor;
    DepartmentChildrenAndFoldersAdapter adapter;

    /**
     * Taken from the "department" argument in onCreate; both obtainers read it through
     * getDepartment, and the folder obtainer also wraps it in a SpaceType when it is built.
     */
    protected Department department;
    BookMarkPresenter bookMarkPresenter;
    /**
     * Null when there is no parent fragment, so every use below checks for null first.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.injectViews(this, rootView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reruns both obtainers with flags different from onLoad's; the spinner stops only
                // in onAllFinished, after both obtainers report.
                multiObtainer.execute(false, true);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(inflater.getContext()));
        adapter = new DepartmentChildrenAndFoldersAdapter(getActivity());
        // Passes isAdapterHeaderEnabled, which returns false here, so subclasses decide this by
        // overriding it.
        adapter.setHideSearch(isAdapterHeaderEnabled());
        setupAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Lets the container show the blank page from the adapter's own contents.
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        // Must come after the adapter exists, because the obtainer callbacks write into it and
        // into multiObtainer.
        initObtainers();
        return rootView;
    }

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.my_department_file);
    }

    @Override
    protected String getPageName() {
        return DepartmentSpaceFolderListFragment.class.getSimpleName();
    }

    /**
     * Matches the chosen menu by its localized text; getMenuItems offers one of the two copy
     * labels, so both lead to the same copy/move flow.
     */
    @Override
    public void onMenuItemSelected(MenuItemBeen menu, List<BaseItem> selectedItems) {
        if (getString(R.string.delete).equals(menu.text)) {
            eventProcessor.deleteItems(getActivity(), selectedItems);
        } else if (getString(R.string.copy).equals(menu.text) || getString(R.string.copyormove).equals(menu.text)) {
            // Passes a new list built from the selection rather than the caller's list.
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<>(selectedItems));
        }
    }

    public boolean isAdapterHeaderEnabled() {
        return false;
    }

    /**
     * Registers the delegates in a fixed order; the two item delegates come from overridable
     * factory methods.
     */
    protected void setupAdapter(DepartmentChildrenAndFoldersAdapter adapter) {
        departmentDelegate = createDepartmentDelegate();
        fileDelegate = createFileDelegate();
        adapter.addDelegate(departmentDelegate);
        adapter.addDelegate(fileDelegate);

        adapter.addDelegate(new ExpandElementDelegate(getContext()) {
            @Override
            public void onItemClick(View itemView, ExpandElement item, int position) {
                // Flips the adapter's expanded state to the opposite of this element's current
                // flag.
                adapter.setExpanded(!item.expand);
            }
        });
        adapter.addDelegate(new DividerElementDelegate(getActivity()));

        SearchElementDelegate elementDelegate = createSearchDelegate();
        elementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View itemView, SearchElement item, int position) {
                // Leaves multi-select edit mode before opening search, so the selection does not
                // stay active behind it.
                if (multiSelectManager != null) multiSelectManager.getPresenter().setEditMode(false);
                CybezoRedirector.openFileFolderSearch(DepartmentSpaceFolderListFragment.this, null);
            }
        });
        elementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiSelectManager != null) multiSelectManager.getPresenter().setEditMode(false);
                SlidingMenuFactory slidingMenuFactory = new SlidingMenuFactory(getContext());
                BottomSlidingNewDialog sortingDialog = slidingMenuFactory.createSortDialog();
                sortingDialog.show(((BaseActivity) getActivity()), "sortDialog");
                sortingDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen menuItem, View clickView, int menuSize) {
                        if (getString(R.string.multiple_select).equals(menuItem.text)) {
                            if (multiSelectManager != null)
                                multiSelectManager.getPresenter().setEditMode(true);
                        } else if (menuItem.type.equals(MenuItemBeen.MenuType.check)) {
                            // The new sort is applied only inside the folder obtainer's
                            // shouldDeliverList, so the reload on the next line is what actually
                            // reorders the list.
                            sort = eventProcessor.toggleSortRule(menuItem);
                            multiObtainer.execute(true, false);
                            AnalysisManager.trackEvent(getContext(), EventType.Click_DepartmentList_Filter);
                        }
                    }
                });

            }
        });
        adapter.addDelegate(elementDelegate);
    }

    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getActivity());
    }

    /**
     * Ignores taps and swipe actions on department rows while edit mode is on; swipe actions
     * otherwise go to the bookmark presenter.
     */
    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        return new DepartmentSpaceItemDelegate(getActivity()) {
            @Override
            public void onItemClick(View itemView, Department item, int position) {
                if (multiSelectManager != null && multiSelectManager.getPresenter().isEditMode())
                    return;
                FragmentRedirector.openDepartmentSpace(DepartmentSpaceFolderListFragment.this, item);
            }

            @Override
            public void onSwipeMenuClick(View itemView, String actionTag, Department item, int position) {
                if (multiSelectManager != null && multiSelectManager.getPresenter().isEditMode())
                    return;
                bookMarkPresenter.handleMenuAction(item, actionTag);
            }
        };
    }

    @Override
    public boolean consumeBackPressed() {
        // Because && binds tighter than ||, back is consumed whenever edit mode is on, and
        // otherwise only if the base class consumes it.
        return multiSelectManager != null && multiSelectManager.getPresenter().isEditMode() || super.consumeBackPressed();
    }

    @Override
    public void addItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.addItem(item);
        }
    }

    @Override
    public void updateItems(BaseItem... items) {
        // Leaves edit mode before applying changes; this path also runs after a move, through the
        // copy/move listener.
        if (multiSelectManager != null) {
            multiSelectManager.getPresenter().setEditMode(false);
        }
        for (BaseItem item : items) {
            adapter.updateItem(item);
        }
    }

    @Override
    public void removeItems(BaseItem... items) {
        // Works on a copy of the adapter's items; remove drops only the first equal entry for each
        // item, so [A, B, C] minus B gives [A, C].
        List<BaseItem> remaining = new ArrayList<>(adapter.getBaseItems());
        for (BaseItem item : items) {
            remaining.remove(item);
        }
        adapter.setBaseItems(remaining);
        // Rebuilds the header, expand and divider elements around the new item list.
        adapter.refreshElements();
    }

    public void refreshTabVisibility(boolean animation) {
        // Refreshes the tab titles (the files tab shows its count) without changing the selection.
        TabLayoutManager.setFragmentSelected(this, false);
    }

    /**
     * Sets two separate click listeners: one shows the item menu when permission allows, the other
     * opens FolderItems only, so tapping a file row does nothing here. The multi-select presenter
     * is attached only if the manager was already set by onAttach.
     */
    protected ListAdapterDelegate<BaseItem> createFileDelegate() {
        FileItemDelegate fileDelegate = new FileItemDelegate(getContext());
        if (multiSelectManager != null)
            fileDelegate.setMultiSelectPresenter(multiSelectManager.getPresenter());
        fileDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                eventProcessor.showItemMenuIfPermitted(item);
            }
        });
        fileDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(DepartmentSpaceFolderListFragment.this, (FolderItem) item, null);
                }
            }
        });
        fileDelegate.setMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View v, String menuName, BaseItem item, int position) {
                eventProcessor.handleMenuAction(item, menuName);
            }
        });
        return fileDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processor sees every result after the base class has handled it.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        if (multiSelectManager != null) {
            if (selectAll) {//反选不执行
                // Marks every base item as selected; departments are not part of the base items
                // and stay unselected.
                multiSelectManager.getPresenter().setItemsSelected(adapter.getBaseItems(), true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectionChanged() {

    }

    MultiObtainer multiObtainer;
    Sort<BaseItem> sort;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent that does not implement the interface throws ClassCastException; no parent
        // leaves the field null and skips registration.
        multiSelectManager = (MultiSelectManageInterface) getParentFragment();
        if (multiSelectManager != null) {
            multiSelectManager.getPresenter().addView(this);
            multiSelectManager.getPresenter().setMenuView(this);
        }
    }

    private void initObtainers() {
        // Collects both obtainers; onAllFinished moves the view updates onto the UI thread, since
        // it may run on another thread.
        multiObtainer = new MultiObtainer() {
            @Override
            public void onAllFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageContainer.setIsLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.finishRefresh();
                        adapter.refreshElements();
                        refreshTabVisibility(false);
                    }
                });
            }
        };
        multiObtainer.addObtainer(new DepartmentSpaceInfoObtainer(this) {
            @Override
            public void onDataLoaded(boolean isFromCache, List<Department> result) {
                // A fresh result that is null neither updates the adapter nor reports finish, so
                // onAllFinished waits for a later delivery.
                if (isFromCache || result != null) {
                    adapter.setDepartments(result);
                    multiObtainer.onObtainerFinished(this);
                }
            }

            @Override
            public Department getDepartment() {
                return department;
            }
        });
        multiObtainer.addObtainer(new DepartmentFolderObtainer(this, new SpaceType(department)) {
            @Override
            public boolean shouldDeliverList(boolean isFromCache, List<BaseItem> result) {
                // Sorts in place before the base class decides delivery, so cached and fresh lists
                // both follow the chosen sort.
                if (sort != null && result != null) Collections.sort(result, sort.comparator());
                return super.shouldDeliverList(isFromCache, result);
            }

            @Override
            public void onListLoaded(boolean isFromCache, List<BaseItem> result) {
                // Replaces the adapter's base items every time, including cached deliveries,
                // before reporting this obtainer done.
                adapter.setBaseItems(result);
                multiObtainer.onObtainerFinished(this);
            }

            @Override
            public Department getDepartment() {
                return department;
            }
        });
    }


    @Override
    public void onLoad(boolean isFirstLoad, Bundle data) {
        super.onLoad(isFirstLoad, data);
        if (isFirstLoad) {
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            recyclerView.setVisibility(View.GONE);
            multiObtainer.execute(true, true);
        } else {
            multiObtainer.execute(true, false);
        }
    }

    @Override
    public boolean onItemOperate(MenuItemBeen item, View clickView, Object result) {
        if (result != null) {
            if (result instanceof BaseItem) {
                return eventProcessor.handleMenuAction((BaseItem) result, item.text);
            } else if (result instanceof Department) {
                return eventProcessor.handleCreateMenuSelection(new SpaceLocation((Department) result), item.text);
            }
        }
        return false;
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> items) {
        Context context = getActivity();
        int menuBomp = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        int menuDisable = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        int menuDelete = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete);

        MenuItemBeen itemBeen1 = new MenuItemBeen(!CollectionUtils.isNullOrEmpty(items) && !PermissionsManager.allDownloadableAndDeletable(items) ? getString(R.string.copy) : getString(R.string.copyormove))
                .setTextColor(menuBomp, menuDisable)
                .setEnable(PermissionsManager.allDownloadable(items));
        MenuItemBeen itemBeen2 = new MenuItemBeen(getString(R.string.delete))
                .setTextColor(menuDelete, menuDisable)
                .setEnable(PermissionsManager.canDeleteItems(getContext(), items) && !PermissionsManager.anyLocked(activity, items));
        return new MenuItemBeen[]{itemBeen1, itemBeen2};
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Swipe menus on department rows are turned off during edit mode, and the full redraw
        // updates every row's selection UI.
        departmentDelegate.setSwipeEnabled(!isEditMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Serializable "department" argument; getArguments returns null when no
        // arguments were set, and the cast and later uses depend on it.
        department = ((Department) getArguments().getSerializable("department"));
        eventProcessor = new ItemEventProcesser(this, this);
        // Moved items are re-applied on the UI thread through updateItems, which also leaves edit
        // mode.
        eventProcessor.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation location, ArrayList<BaseItem> items) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateItems(items.toArray(new BaseItem[items.size()]));
                    }
                });
            }
        }));

        bookMarkPresenter = new BookMarkPresenter(this, this);
        // The processor and the department swipe menus share this one bookmark presenter.
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bookMark, boolean isDelete) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finds the bookmark's position in the adapter by equals and redraws only that
                // row; it is looked up only when the bookmark is Serializable, and only a position
                // above zero is redrawn.
                List targetList = adapter.getItems();
                if (bookMark instanceof Serializable) {
                    int index = targetList.indexOf(bookMark);
                    if (index > 0)
                        adapter.notifyItemChanged(index);
                }
            }
        });
    }

}
