/*
 * Shows the items of the collaboration space as a pull-to-refresh list, with search, sorting,
 * multi-select copy/move and delete, and a bookmark toggle for the whole space. onCreate builds
 * the collaborators: the data obtainer, the item event processor, the bookmark presenter, the
 * copy/move processor and the multi-select presenter. The delegates, action bar and menu code all
 * call into these, so they depend on onCreate having run first. Items come from the network page
 * by page or from the FileFolderService cache. onListLoaded writes successful results back to that
 * cache and pushes them into the adapter. The spaceType marked flag is shared state: it picks the
 * bookmark icon each time the action bar is drawn or updated.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.cybezo.common.MenuItemBeen.MenuType;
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
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollaberFolderFragment extends FileListNewFragment implements IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IBookMarkView {
    /**
     * Shows item menus, deletes items, toggles sort rules and handles swipe actions; onCreate
     * wires it to the bookmark presenter and the copy/move processor.
     */
    ItemEventProcesser itemEventProcessor;
    /**
     * The last manager passed to onActionLayoutReady, kept so edit-mode, selection and bookmark
     * callbacks can redraw the bar; it stays null until the bar is first ready, which is why every
     * use checks it.
     */
    ActionLayoutManager actionLayoutManager5;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    BookMarkPresenter bookMarkPresenter;
    /**
     * The marked flag mirrors whether BookMarkService holds any collab bookmarks; it decides which
     * bookmark drawable the action bar shows.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    private ItemCopyMoveEventProcessor copyMoveEventProcessor;
    /**
     * Created in onCreate by createDataObtainer; pull-to-refresh, first load, reloads and sort
     * changes all go through its refresh.
     */
    GroupDataObtainer<BaseItem> dataObtainer;

    @Override
    protected View createPageView(LayoutInflater layoutInflater, Bundle bundle) {
        View v = super.createPageView(layoutInflater, bundle);
        // pageContainer shows this blank page when the loaded list is empty.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_folder, getString(R.string.blank_folder)));
        return v;
    }

    @Override
    protected void onViewsCreated(RecyclerView recyclerView, CustomRefreshLayout swipeRefreshLayout) {
        super.onViewsCreated(recyclerView, swipeRefreshLayout);
        // Pull-to-refresh uses the same refresh(false, true) call as the first load in onLoad.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.refresh(false, true);
            }
        });
    }

    @Override
    public void onActionLayoutReady(final ActionLayoutManager actionLayoutManager) {
        // The multi-select callbacks pass actionLayoutManager5, which may still be null before the
        // bar exists; in that case nothing is drawn.
        if (actionLayoutManager == null) return;
        this.actionLayoutManager5 = actionLayoutManager;
        // In edit mode the multi-select presenter fills the bar; otherwise the normal title bar is
        // built from scratch.
        if (multiSelectPresenter.isEditMode()) {
            multiSelectPresenter.bindActionLayout(actionLayoutManager, true);
        } else {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitle(getString(R.string.collab_about_me))
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow points up while the go-to-page dropdown is open and flips
                            // back in onDismiss; onShow and onCancel do nothing.
                            actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> list = new ArrayList<>();
                            list.add(new SpaceType(SpaceType.Type.collab_space));
                            DropdownMenuMaker.getInstance().showGoToPageDialog(activity, getFragmentManager(), actionLayoutManager.getTitleView(), list, new OptionDialog.OnDialogStateChangeListener() {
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
                        }
                    })
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general
                            , Action.mark, "marked"))
                    .setOnActionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View view, ActionIconBeen actionIconBeen) {
                            // Only the mark icon is handled here. The label passed reflects the
                            // current state, asking to remove the bookmark when the space is
                            // already marked and to add it otherwise.
                            if (Action.mark.equals(actionIconBeen.action)) {
                                bookMarkPresenter.handleMenuAction(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    })
                    .build());
            // The plus icon is added to the bar but then hidden, so it never appears.
            actionLayoutManager.setActionVisible(Action.add, false);
        }
    }

    @Override
    public void onMenuItemSelected(MenuItemBeen menuItem, List<BaseItem> items) {
        // Dispatch compares the tapped label with string resources, so it must match the labels
        // built in getMenuItems. Copy and copy-or-move both start the same copy/move flow on a new
        // list holding the selected items.
        if (getString(R.string.delete).equals(menuItem.text)) {
            itemEventProcessor.deleteItems(getActivity(), items);
        } else if (getString(R.string.copy).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<BaseItem>(items));
        } else if (getString(R.string.copyormove).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<BaseItem>(items));
        }
    }


    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> list) {
        // One delegate draws file and folder rows with three listeners: a row click shows the item
        // menu when permitted, the item click opens folders, and swipe-menu actions go to
        // itemEventProcessor as action strings.
        FileItemDelegate delegate = new FileItemDelegate(getContext());
        delegate.setMultiSelectPresenter(multiSelectPresenter);
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem data, int position) {

                itemEventProcessor.showItemMenuIfPermitted(data);
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem data, int position) {
                // Items that are not FolderItem do nothing on this click.
                if (data instanceof FolderItem)
                    FragmentRedirector.openFolderDetail(CollaberFolderFragment.this, (FolderItem) data, null);
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View v, String action, BaseItem data, int position) {
                itemEventProcessor.handleMenuAction(data, action);
            }
        });
        list.add(delegate);

        // The search row; both its search tap and its sort tap leave edit mode before doing
        // anything else.
        SearchElementDelegate delegate1 = new SearchElementDelegate(getContext());
        delegate1.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement data, int position) {
                multiSelectPresenter.setEditMode(false);
                // Search is opened with a null space location.
                CybezoRedirector.openFileFolderSearch((BasePageInterface) CollaberFolderFragment.this, (SpaceLocation) null);
            }
        });
        delegate1.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectPresenter.setEditMode(false);
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortDialog();
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen menu, View view, int position) {
                        // The sort dialog also holds the multiple-select entry, matched by its
                        // label, which toggles edit mode. Other check-type entries change the sort
                        // rule and reload. Entries of any other type are ignored.
                        if (getString(R.string.multiple_select).equals(menu.text)) {
                            multiSelectPresenter.toggleEditMode();
                        } else if(menu.type.equals(MenuType.check)){
                            BaseItemSort sort = itemEventProcessor.toggleSortRule(menu);
                            // setSort returns the obtainer, so the refresh runs with the new rule;
                            // it is the same refresh(true, false) used when b is false in onLoad.
                            dataObtainer.setSort(sort).refresh(true, false);
                        }
                    }
                });
            }
        });
        list.add(delegate1);
    }

    @Override
    public void onLoad(boolean b, Bundle bundle) {
        super.onLoad(b, bundle);
        // When b is true the page shows its loading state, hides the empty page and calls
        // refresh(false, true). When b is false it re-reads the bookmark state, redraws the mark
        // icon and calls refresh(true, false).
        if (b) {
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            dataObtainer.refresh(false, true);
            // Show the bookmark guide once the action bar has had time to lay out
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The guide needs the mark icon's view, so it is skipped if the bar or that
                    // view is still missing after 300 ms.
                    if (actionLayoutManager5 != null && actionLayoutManager5.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager5.getActionView(Action.mark));
                    }
                }
            }, 300);
        } else {
            // The marked flag is recomputed from the stored collab bookmarks, and the icon is
            // redrawn to match it.
            spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasItemsOfType(BookMarkType.collab));
            if (actionLayoutManager5 != null) {
                actionLayoutManager5.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general
                        , Action.mark, "marked"));
            }
            dataObtainer.refresh(true, false);
        }
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> items) {
        FragmentActivity activity = getActivity();
        int textColorNormal = ContextCompat.getColor(activity, R.color.multi_menu_text_normal);
        int textColorDisable = ContextCompat.getColor(activity, R.color.multi_menu_text_disable);
        int textColorDelete = ContextCompat.getColor(activity, R.color.multi_menu_text_normal_delete);

        // The first entry's label depends on the selection: with items A and B where B fails
        // allDownloadableAndDeletable, it reads copy; with a null or empty list, or when every
        // item passes, it reads copy or move. It is enabled only when all items are downloadable.
        // Delete is enabled when the items can be deleted and none is locked.
        return new MenuItemBeen[]{
                new MenuItemBeen((!CollectionUtils.isNullOrEmpty(items) && !PermissionsManager.allDownloadableAndDeletable(items)) ? getString(R.string.copy) : getString(R.string.copyormove)).setTextColor(textColorNormal, textColorDisable).setEnable(PermissionsManager.allDownloadable(items)),
                new MenuItemBeen(getString(R.string.delete)).setTextColor(textColorDelete, textColorDisable).setEnable(PermissionsManager.canDeleteItems(getContext(), items) && !PermissionsManager.anyLocked(this.activity, items)),
        };
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
        // A full redraw lets row delegates switch their selection UI, then the bar is rebuilt for
        // the new mode.
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager5);
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        // Select-all keeps only BaseItem entries from the adapter, so the SearchElement row is
        // never selected. When isSelectAll is false, the method only redraws the list and the bar.
        if (isSelectAll) {
            List<Serializable> list = adapter.getItems();
            List<BaseItem> baseItems = new ArrayList<>();
            for (Serializable element : list) {
                if (element instanceof BaseItem) {
                    baseItems.add((BaseItem) element);
                }
            }
            multiSelectPresenter.setItemsSelected(baseItems, true);
        }
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager5);
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(actionLayoutManager5);
    }

    @Override
    public boolean consumeBackPressed() {
        // While in edit mode, back is first offered to the presenter; only unconsumed presses
        // reach the base fragment.
        if (multiSelectPresenter.handleBackPressed()) {
            return true;
        }
        return super.consumeBackPressed();
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bookMarkBean, boolean isSuccess) {
        // Updates are applied on the UI thread. A bookmarked BaseItem refreshes its own row.
        // Anything else, such as the space type, redraws the mark icon from spaceType.isMarked().
        final IBookMarkBean item = bookMarkBean;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item instanceof BaseItem) {
                    adapter.updateItem((BaseItem) item);
                } else {
                    if (actionLayoutManager5 != null) {
                        actionLayoutManager5.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general
                                , Action.mark, "marked"));
                    }
                }

            }
        });
    }

    /**
     * Builds an obtainer for folder id 0 in this space. Network pages come from getCollaberItems
     * by page index and size, ignoring folderId and username. loadAll and loadFromLibrary both
     * read the local cache.
     */
    protected GroupDataObtainer<BaseItem> createDataObtainer() {
        return new FolderDataObtainer(this, 0, spaceType) {
            @Override
            protected DataTypes.BaseItems fetchItems(long folderId, String username, int pageIndex, int pageSize) throws NetworkException {
                return NetworkManager.getOrCreateInstance(getContext()).getCollaberItems(pageIndex, pageSize);
            }

            @Override
            public List loadAll() {
                return getCachedItems();
            }

            @Override
            public boolean shouldDeliverList(boolean fromCallBack, List<BaseItem> data) {
                return super.shouldDeliverList(fromCallBack, data);
            }

            public ArrayList<BaseItem> getCachedItems() {
                return FileFolderService.getInstance(getContext()).
                        getItemsForSpace(folderId > 0 ? folderId : 0, spaceType.getDbType());
            }

            @Override
            public void onListLoaded(boolean success, List<BaseItem> data) {
                // The cache is replaced only on success, but the adapter receives data either way.
                // onDataLoaded then gets the success flag and whether the adapter ended up empty.
                if (success)
                    FileFolderService.getInstance(getContext()).replaceFolderContents(folderId, data);

                adapter.setItems(data, true);
                CollaberFolderFragment.this.onDataLoaded(success, getAdapter().isEmpty());
            }

            @Override
            public Object loadFromLibrary() {
                return getCachedItems();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The marked flag must be set before the bar first reads it. The bookmark
        // presenter and copy/move processor are created and handed to itemEventProcessor. The
        // multi-select presenter registers this fragment both as its view and as its menu view.
        super.onCreate(savedInstanceState);
        spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasItemsOfType(BookMarkType.collab));
        dataObtainer = createDataObtainer();
        itemEventProcessor = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        itemEventProcessor.setBookMarkPresenter(bookMarkPresenter);
        copyMoveEventProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation spaceLocation, final ArrayList<BaseItem> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves are reported off the UI thread. The moved items are applied to the
                        // list on it: they leave this list.
                        removeItems(list.toArray(new BaseItem[list.size()]));
                    }
                });
            }
        });
        itemEventProcessor.setCopyMoveProcessor(copyMoveEventProcessor);
        multiSelectPresenter = new MultiSelectPresenter<BaseItem>(this);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);
        // Passes the fragment arguments to itemEventProcessor once everything is wired.
        itemEventProcessor.handleCreatedFile(getArguments());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving edit mode on stop means the page comes back with the normal bar and no selection
        // UI.
        multiSelectPresenter.setEditMode(false);
    }
}
