/*
 * Shows the folders in one external collaborator's space, which belongs to either an enterprise or
 * a user, as a list with a search and sort header, multi-select actions, per-item menus and a
 * bookmark toggle for the collaborator. onCreate reads the collaborator from the arguments and
 * wires up the data obtainer, the item event processor and the multi-select presenter.
 * createPageView then binds the views and the adapter. onLoad asks the obtainer to refresh. The
 * obtainer reads the local store or the network, sorts the result in place and hands it to
 * showLoadedItems, which rebuilds the adapter list. Changes in edit mode or selection come back
 * through this class's view callbacks, which rebuild the action bar with onActionLayoutReady.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.UserGuide;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollabExternalFolderFragment extends BaseFragment implements IItemEventUpdate, IMultiSelectMenuView<BaseItem>,
        IMultiSelectView<BaseItem>, IBookMarkView {

    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    EmptyableListDelegationAdapter<Serializable> adapter;
    ItemEventProcesser itemEventProcessor;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    BookMarkPresenter bookMarkPresenter;
    ExternalDataObtainer dataObtainer;
    ActionLayoutManager actionLayoutManager;
    protected DataTypes.ExternalCoactor externalCoactor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadMarkedState and the action bar dereference externalCoactor without a null check, so
        // the fragment relies on the external_coactor argument being present.
        Bundle bundle = getArguments();
        if (bundle != null)
            externalCoactor = (DataTypes.ExternalCoactor) bundle.getSerializable("external_coactor");
        // This sets the marked flag before the action bar is built, because onActionLayoutReady
        // picks the mark icon from isMarked().
        loadMarkedState();
        // The anonymous subclass adds the UI delivery step: each result that passes shouldDeliver
        // reaches onDataLoaded and then showLoadedItems.
        dataObtainer = new ExternalDataObtainer(this, externalCoactor) {

            public void showLoadedItems(boolean fromMemory, List<BaseItem> items) {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                // The loading state is cleared only for a result from memory or a non-empty list;
                // a non-memory empty or null result leaves the page container in its loading
                // state.
                if (fromMemory || (items != null && !items.isEmpty()))
                    pageContainer.setIsLoading(false);
                showFolderItems(items);
            }

            @Override
            public void onDataLoaded(boolean fromMemory, Object result) {
                showLoadedItems(fromMemory, (List<BaseItem>) result);
            }
        };
        itemEventProcessor = new ItemEventProcesser(this, this);
        // The bookmark presenter is stored in a field in the same expression, because the mark
        // action icon and the item menus both use this one instance.
        itemEventProcessor.setBookMarkPresenter(bookMarkPresenter = new BookMarkPresenter(this, this));
        itemEventProcessor.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation to, ArrayList<BaseItem> destList) {
                // Items moved elsewhere are removed from this list, and the removal is posted to
                // the UI thread because Android requires adapter and view changes to happen there.
                runOnUiThread(() -> removeItems(destList.toArray(new BaseItem[destList.size()])));
            }
        }));
        // The presenter gets this fragment as both its list view and its menu view, so it calls
        // back into onEditModeChanged, onSelectionChanged, onSelectAllChanged, getMenuItems and
        // onMenuItemSelected.
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);

        itemEventProcessor.handleCreatedFile(getArguments());
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.injectViews(this, rootView);
        // Pull-to-refresh calls refresh(false, true), the first load calls refresh(true, true),
        // and sort changes and later loads call refresh(true, false).
        refreshLayout.setOnRefreshListener(() -> dataObtainer.refresh(false, true));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty() {
                // with the search element shown, the list counts as empty while it holds nothing else
                return isSearchHidden() ? super.isEmpty() : getItems().size() <= 1;
            }
        };
        setupDelegates(adapter);
        recyclerView.setAdapter(adapter);
        // The page container watches the adapter and uses the overridden isEmpty to choose the
        // blank page; for example, an item list holding only the search element has size 1 and
        // counts as empty.
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_folder,
                getString(R.string.blank_folder)));
        return rootView;
    }

    /**
     * Adds the search header delegate first and the file item delegate second. It is protected,
     * and together with createSearchDelegate it lets subclasses change how rows are built.
     */
    protected void setupDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate searchElementDelegate = createSearchDelegate();
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View itemView, SearchElement item, int position) {
                // This leaves edit mode before opening the external-space search, so the selection
                // does not stay active behind the search page.
                multiSelectPresenter.setEditMode(false);
                CybezoRedirector.openFileFolderSearch(CollabExternalFolderFragment.this, new SpaceLocation(new SpaceType(SpaceType.Type.external_space)));
            }
        });
        searchElementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiSelectPresenter.setEditMode(false);
                BottomSlidingNewDialog sortDialog = new SlidingMenuFactory(getContext()).createSortDialog();
                sortDialog.show((BaseActivity) getActivity(), "sortDialog");
                sortDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen item, View view, int index) {
                        // Menu entries are matched by their displayed text against string
                        // resources. The multiple-select entry toggles edit mode, and any entry of
                        // check type is treated as a sort rule.
                        if (getString(R.string.multiple_select).equals(item.text)) {
                            multiSelectPresenter.toggleEditMode();
                        } else if (item.type.equals(MenuItemBeen.MenuType.check)) {
                            BaseItemSort targetSort = itemEventProcessor.toggleSortRule(item);
                            // setSort returns the obtainer itself, so the new rule is stored and
                            // the list is reloaded in one chain; the reload sorts the result with
                            // that rule.
                            dataObtainer.setSort(targetSort).refresh(true, false);
                        }
                    }
                });
            }
        });
        adapter.addDelegate(searchElementDelegate);
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getActivity());
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        adapter.addDelegate(fileItemDelegate);
        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Clicks on items that are not folders do nothing here; only FolderItem opens a
                // detail page.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(CollabExternalFolderFragment.this, (FolderItem) item, null);
                }
            }
        });
        fileItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // This second listener lets the processor decide whether the item's menu may be
                // shown for that item.
                itemEventProcessor.showItemMenuIfPermitted(item);
            }
        });
        fileItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String text, BaseItem item, int menuType) {
                // Swipe menu actions are routed by the menu label text, not by menuType.
                itemEventProcessor.handleMenuAction(item, text);
            }
        });
    }

    protected SearchElementDelegate createSearchDelegate() {
        return new SearchElementDelegate(getActivity());
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            this.actionLayoutManager = actionLayoutManager;
            if (multiSelectPresenter.isEditMode()) {
                multiSelectPresenter.bindActionLayout(actionLayoutManager, true);
            } else {
                final ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().setTitle(externalCoactor.getName()).setTitleClickListener(v -> {
                    // Clicking the title flips the arrow up and opens a go-to-page dropdown with
                    // one option, the collaborator's space type; onDismiss turns the arrow back
                    // down.
                    actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                    ArrayList<Serializable> options = new ArrayList<>();
                    // The enterprise takes precedence: the user is used only when the enterprise
                    // is null, the same rule as in loadMarkedState and the obtainer.
                    Serializable type = externalCoactor.enterprise != null ? new SpaceType(externalCoactor.enterprise) : new SpaceType(externalCoactor.user);
                    options.add(type);
                    DropdownMenuMaker.getInstance().showGoToPageDialog(activity, getFragmentManager(), actionLayoutManager.getTitleView(), options, new OptionDialog.OnDialogStateChangeListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_down);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }).setTitleIcon(R.drawable.vector_arrow_down).setTitleClickable(true).
                        addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus")).
                        addActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked")).
                        setOnActionIconClickListener(new OnActionIconClickListener() {
                            @Override
                            public void onActionIconClick(View view, ActionIconBeen actionIconBeen) {
                                if (Action.mark.equals(actionIconBeen.action)) {
                                    // The command text follows the current flag: a marked
                                    // collaborator gets the delete-common-use action and an
                                    // unmarked one gets set-as-common-use, which the bookmark
                                    // presenter dispatches on.
                                    String actionName = getString(externalCoactor.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use);
                                    IBookMarkBean bean = externalCoactor.enterprise != null ? externalCoactor.enterprise : externalCoactor.user;
                                    bookMarkPresenter.handleMenuAction(bean, actionName);
                                }
                            }
                        }).build();
                actionLayoutManager.setParams(params);
                // The add icon is placed in the bar but always disabled in this view.
                actionLayoutManager.setActionEnabled(Action.add, false);
            }
        }
    }

    private void showFolderItems(List<BaseItem> folderItems) {
        // Builds a fresh list each time: the search element sits at index 0 unless hidden,
        // followed by the folders. Three folders give four entries, and a null or empty result
        // gives only the search element.
        List<Serializable> items = new ArrayList<>();
        if (!isSearchHidden())
            items.add(new SearchElement(getString(R.string.search_files), R.drawable.vc_sort));
        if (folderItems != null && !folderItems.isEmpty()) {
            items.addAll(folderItems);
        }
        adapter.setItems(items);
    }

    @Override
    public boolean consumeBackPressed() {
        // The presenter handles back first, and only if it declines does the base fragment's
        // handling run.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPressed();
    }

    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<BaseItem> selectedItems) {
        if (getString(R.string.delete).equals(item.text)) {
            // Actions are chosen by label text. Both the copy label and the copy-or-move label
            // start the same copy/move flow, which receives a new list holding the selected items.
            itemEventProcessor.deleteItems(getActivity(), selectedItems);
        } else if (getString(R.string.copy).equals(item.text) || getString(R.string.copyormove).equals(item.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(CollabExternalFolderFragment.this, new ArrayList<>(selectedItems));
        }
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean item, boolean ifMark) {
        // The bookmark update is posted to the UI thread because it touches the adapter and the
        // action bar.
        runOnUiThread(() -> {
            if (item instanceof BaseItem) {
                int position = adapter.getItems().indexOf(item);
                // A position greater than 0 excludes -1, which means the item is not in the list,
                // and index 0, where the search element sits.
                if (position > 0) adapter.notifyItemChanged(position);
            } else if (item instanceof User || item instanceof Enterprise) {
                if (actionLayoutManager != null)
                    actionLayoutManager.updateActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the page always leaves edit mode, so a returning user sees the normal action
        // bar.
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processor receives every activity result after the base class and decides which
        // request codes it handles.
        itemEventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return CollabExternalFolderFragment.class.getSimpleName();
    }

    @Override
    public void onLoad(boolean firstLoad, Bundle bundle) {
        super.onLoad(firstLoad, bundle);
        // On the first load the list is hidden behind the loading page and both refresh flags are
        // true. After a 300 ms delay, the common-use guide is anchored to the mark icon, but only
        // if the bar and that icon already exist.
        if (firstLoad) {
            pageContainer.setIsLoading(true);
            recyclerView.setVisibility(View.GONE);
            dataObtainer.refresh(true, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager != null && actionLayoutManager.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager.getActionView(Action.mark));
                    }
                }
            }, 300);
        } else {
            // On later loads the bookmark state is read again from storage, since it may have
            // changed on another page, and then the icon and the list are refreshed.
            loadMarkedState();
            if (actionLayoutManager != null)
                actionLayoutManager.updateActionIcon(new ActionIconBeen(externalCoactor.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
            dataObtainer.refresh(true, false);
        }
    }

    private void loadMarkedState() {
        // The bookmark store is queried for the enterprise if present, otherwise for the user; if
        // both are null, no flag is changed.
        if (externalCoactor.enterprise != null) {
            externalCoactor.enterprise.setMarked(BookMarkService.getInstance(getActivity()).containsEnterprise((externalCoactor.enterprise)));
        } else if (externalCoactor.user != null) {
            externalCoactor.user.setMarked(BookMarkService.getInstance(getActivity()).containsUser((externalCoactor.user)));
        }
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(actionLayoutManager);
    }


    @Override
    public void onEditModeChanged(boolean isEditMode) {
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager);
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> selectedItems) {
        Context context = getContext();
        int normalColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        int disableColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        int normalDeleteColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete);

        MenuItemBeen copy = new MenuItemBeen(CollectionUtils.isNullOrEmpty(selectedItems)
                || PermissionsManager.allDownloadableAndDeletable(selectedItems) ? getString(R.string.copyormove)
                : getString(R.string.copy));
        copy.setTextColor(normalColor, disableColor)
                .setEnable(PermissionsManager.allDownloadable(selectedItems));
        MenuItemBeen delete = new MenuItemBeen(getString(R.string.delete));
        delete.setTextColor(normalDeleteColor, disableColor)
                .setEnable(PermissionsManager.canDeleteItems(getContext(), selectedItems)
                        && !PermissionsManager.anyLocked(activity, selectedItems));

        return new MenuItemBeen[]{copy, delete};
    }

    @Override
    public void onSelectAllChanged(boolean isAll) {
        if (isAll) {
            List<Serializable> baseItems = adapter.getItems();
            List<BaseItem> selectedItems = new ArrayList<>();
            for (Serializable serializable : baseItems) {
                if (serializable instanceof BaseItem) {
                    selectedItems.add((BaseItem) serializable);
                }
            }
            multiSelectPresenter.setItemsSelected(selectedItems, true);
        }
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager);
    }

    @Override
    public void addItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.addItem(item);
        }
    }

    @Override
    public void removeItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.removeItem(item);
        }
    }

    @Override
    public void updateItems(BaseItem... items) {
        for (BaseItem item : items) {
            adapter.updateItem(item);
        }
    }

    /**
     * Returns false here, so the search element is shown. Subclasses can override it, and it
     * decides both whether showFolderItems inserts the header and how isEmpty counts.
     */
    public boolean isSearchHidden() {
        return false;
    }

    /**
     * Loads one collaborator's folders from the local store or the network and keeps the sort rule
     * that is applied before delivery. The constructor starts with the sort saved in settings, and
     * sort changes replace it through setSort.
     */
    abstract static class ExternalDataObtainer extends TaskDataObtainer {

        DataTypes.ExternalCoactor coactor;
        protected Sort<BaseItem> sort;

        public ExternalDataObtainer(BasePageInterface basePage, DataTypes.ExternalCoactor external) {
            super(basePage);
            this.coactor = external;
            setSort(SettingProvider.getSavedSort(getHostContext()));
        }

        public ExternalDataObtainer setSort(Sort<BaseItem> sort) {
            this.sort = sort;
            return this;
        }

        @Override
        public Object loadFromLibrary() {
            return loadLocalItems();
        }

        @Override
        public Object loadFromNetwork() {
            return fetchRemoteItems();
        }

        @Override
        public boolean shouldDeliver(boolean fromMemory, Object result) {
            // Sorting happens in place during the delivery check, and the check always returns
            // true, so every loaded result is delivered.
            return sortItems(fromMemory, (List<BaseItem>) result);
        }

        public boolean sortItems(boolean fromMemory, List<BaseItem> items) {
            // A null sort or a null list skips sorting, so a failed network load still passes
            // through as null.
            if (sort != null && items != null) Collections.sort(items, sort.comparator());
            return true;
        }

        public List<BaseItem> loadLocalItems() {
            SpaceType type = coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user);
            return FileFolderService.getInstance(getHostContext()).getSpaceFolders(type);
        }

        /**
         * Passes the enterprise id and the user id, with 0 for whichever is absent. On a
         * NetworkException the error goes to onNetworkError and null is returned, which the page
         * shows as only the search element. On success the stored items of that space are
         * replaced, so later local loads return the fetched list.
         */
        public List<BaseItem> fetchRemoteItems() {
            DataTypes.FolderItemBundle bundle = null;
            try {
                bundle = NetworkManager.getOrCreateInstance(getHostContext()).getExternalEnterpriseFiles(coactor.enterprise != null ? coactor.enterprise.id : 0,
                        coactor.user != null ? coactor.user.getId() : 0);
            } catch (NetworkException e) {
                onNetworkError(e);
            }
            List<BaseItem> items = null;
            if (bundle != null) {
                items = bundle.getItems();
                FileFolderService.getInstance(getHostContext()).replaceSpaceItems(items, coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user));
            }
            return items;
        }
    }
}
