/*
 * Shows the root folder of the personal space as a list and handles the actions on it. Items are
 * loaded from the local database by a data obtainer and drawn by three adapter delegates: file and
 * folder rows, upload rows, and a search and sort header. Taps on these rows go to an item event
 * processor, which passes work to the bookmark, offline, copy/move and upload presenters attached
 * to it in onCreate. onCreate must run before any other callback, because it creates dataObtainer,
 * eventProcesser and multiSelectPresenter. The action bar is rebuilt through onActionLayoutReady
 * whenever edit mode or the selection changes, and the upload proxy is bound only between onResume
 * and onStop.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.baseutils.ThirdPartyRedirect;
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
import com.cybezo.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.BookMarkService;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.transfer.delegate.CloseButtonClickListener;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadEventHandleProxy;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;
import com.renvanix.TransportManagerNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalFolderFragment extends FileListNewFragment implements IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IOfflineEventView, IBookMarkView {
    /**
     * Id of the personal space root; createDataObtainer is called with it, and the obtainer maps
     * any id that is zero or less to 0.
     */
    private static final Long rootId = 0L;
    /**
     * Shared by the action bar, the loaders and the bookmark callbacks; its marked flag chooses
     * the mark icon and is set again from the bookmark database in onCreate and onLoad.
     */
    protected SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    protected ItemEventProcesser eventProcesser;
    protected UploadEventHandleProxy uploadEventProxy;
    /**
     * Created in onCreate; the refresh and pull-to-refresh paths call it without a null check, so
     * they rely on onCreate having run.
     */
    GroupDataObtainer<BaseItem> dataObtainer;
    BookMarkPresenter bookMarkPresenter;
    FileUploadPresenter fileUploadPresenter;
    /**
     * Stays null until onActionLayoutReady gets a non-null manager; onLoad and onBookMarkUpdated
     * check for null before they use it.
     */
    ActionLayoutManager actionLayoutManager6;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private OfflineEventPresenter offlineEventPresenter;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // Set after the parent has built the page, so an empty list shows the blank-folder picture
        // and text.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(),
                R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)));
        return view;
    }

    /**
     * The obtainer uses the local database as its source, and user-triggered loads also write
     * their result back into it.
     */
    protected GroupDataObtainer<BaseItem> createDataObtainer(long id) {
        return new FolderDataObtainer(this, id, spaceType) {
            @Override
            public List<BaseItem> loadAll() {
                // A folderId of zero or less reads the root: with folderId -1 the query uses 0,
                // and with 42 it uses 42.
                return FileFolderService.getInstance(activity).getItemsForSpace(
                        folderId > 0 ? folderId : 0
                        , spaceType.getDbType());
            }

            @Override
            public boolean shouldDeliverList(boolean byUser, List<BaseItem> data) {
                // Only a load started by the user with non-null data replaces the cached contents
                // of the folder; the parent still decides whether the list is delivered.
                if (byUser && data != null)
                    FileFolderService.getInstance(activity).replaceFolderItems(folderId > 0 ? folderId : 0, data);
                return super.shouldDeliverList(byUser, data);
            }

            @Override
            public void onListLoaded(boolean byUser, List<BaseItem> respones) {
                // Items are set first, so the emptiness check passed as the second argument of
                // onDataLoaded reflects the new list.
                getAdapter().setItems(respones, false);
                PersonalFolderFragment.this.onDataLoaded(byUser, getAdapter().isListEmpty());
            }


            @Override
            public Object loadFromLibrary() {
                // Loading from the library reads the same database query as loadAll.
                return loadAll();
            }
        };
    }


    @Override
    protected void onViewsCreated(RecyclerView contentView, CustomRefreshLayout contentContainer) {
        super.onViewsCreated(contentView, contentContainer);
        contentContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls refresh with the flags (false, true); onLoad uses (true,
                // true) when reloading and (true, false) otherwise.
                dataObtainer.refresh(false, true);
            }
        });
    }

    @Override
    public void onActionLayoutReady(final ActionLayoutManager actionBarManager) {
        // A null manager is ignored, so onEditModeChanged, onSelectAllChanged and
        // onSelectionChanged can pass the field even before it is set.
        if (actionBarManager != null) {
            actionLayoutManager6 = actionBarManager;
            // In edit mode the multi-select presenter fills the action bar; otherwise the bar
            // shows the space title, a dropdown arrow, a plus icon and a mark icon.
            if (multiSelectPresenter.isEditMode()) {
                multiSelectPresenter.bindActionLayout(actionBarManager, true);
            } else {
                actionLayoutManager6.setParams(ActionLayoutManager.Params.builder()
                        .setTitle(ItemHolderTools.getSpaceName(getContext(), spaceType))
                        .setTitleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The arrow points up while the go-to dropdown is open and turns
                                // down again in onDismiss.
                                actionBarManager.updateTitleIcon(R.drawable.vector_arrow_up);
                                ArrayList<Serializable> list = new ArrayList<>();
                                // The dropdown list holds a single entry, the personal space.
                                list.add(new SpaceType(SpaceType.Type.personal_space));
                                DropdownMenuMaker.getInstance().showGoToPageDialog(activity, getFragmentManager(), actionBarManager.getTitleView(), list, new OptionDialog.OnDialogStateChangeListener() {
                                    @Override
                                    public void onShow() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                        actionBarManager.updateTitleIcon(R.drawable.vector_arrow_down);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        })
                        .setTitleIcon(R.drawable.vector_arrow_down)
                        .setTitleClickable(true)
                        .addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus"))
                        .addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"))
                        .setOnActionIconClickListener(new OnActionIconClickListener() {
                            @Override
                            public void onActionIconClick(View v, ActionIconBeen actionIconBeen) {
                                if (Action.add.equals(actionIconBeen.action)) {
                                    showAddMenu();
                                } else if (Action.mark.equals(actionIconBeen.action)) {
                                    // The label follows the current marked state: a marked space
                                    // passes the delete-common-use text, and an unmarked one
                                    // passes the set-as-common-use text.
                                    bookMarkPresenter.handleMenuAction(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                                }
                            }

                        })
                        .build());
            }
        }
    }

    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<BaseItem> itemBeanList) {
        // Actions are matched by comparing localized labels with the texts built in getMenuItems,
        // so those labels must stay the same in both places; the copy and copy-or-move labels both
        // start the same flow with a new list copied from the selection.
        if (getString(R.string.send_review).equals(item.text))
            eventProcesser.reviewItems(getActivity(), itemBeanList);
        else if (getString(R.string.delete).equals(item.text))
            eventProcesser.deleteItems(getActivity(), itemBeanList);
        else if (getString(R.string.copy).equals(item.text) ||
                getString(R.string.copyormove).equals(item.text))
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<>(itemBeanList));
    }

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> delegates) {
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        // This listener opens the item menu when permitted; a plain tap on the row is handled by
        // the listener set next.
        fileItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int index) {
                eventProcesser.showItemMenuIfPermitted(item);
            }
        });

        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int index) {
                // A folder opens its detail page; any other item is cast to FileItem and opened in
                // the space's database type.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(PersonalFolderFragment.this, (FolderItem) item, null);
                } else {
                    eventProcesser.openFile((FileItem) item, spaceType.getDbType());
                }
            }
        });

        fileItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String action, BaseItem itemBean, int index) {
                eventProcesser.handleMenuAction(itemBean, action);
            }
        });

        delegates.add(fileItemDelegate);
        // The close button of an upload row cancels that transfer through the upload presenter.
        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(getContext(), new CloseButtonClickListener() {
            @Override
            public void onCloseClick(LocalItem item) {
                fileUploadPresenter.cancelTransport(item);
            }
        });
        uploadDelegate.setOnItemClickListener(new ItemClickListener<LocalItem>() {
            @Override
            public void onItemClick(View view, LocalItem item, int position) {
                // A failed upload is restarted and a finished one opens its file; tapping a row in
                // any other state does nothing.
                if (item.getState().equals(DataTypes.Transport_State.upload_fault.name())) {
                    TransportManagerNew.getInstance(PersonalFolderFragment.this.getActivity()).restartItem(item);
                } else if (item.getState().equals(DataTypes.Transport_State.upload_success.name())) {
                    eventProcesser.openFile(item.getFileItem(), new SpaceType(SpaceType.Type.personal_space).getDbType());
                }
            }
        });
        uploadDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcesser.showItemMenuIfPermitted(item);
            }
        });
        delegates.add(uploadDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int index) {
                // Both the search tap and the sort tap leave edit mode before opening their screen
                // or dialog.
                multiSelectPresenter.setEditMode(false);
                CybezoRedirector.openFileFolderSearch(PersonalFolderFragment.this, new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            }
        });
        searchElementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectPresenter.setEditMode(false);
                BottomSlidingNewDialog sortDialog = new SlidingMenuFactory(getContext()).createSortDialog();
                sortDialog.show((BaseActivity) getActivity(), "sortDialog");
                sortDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen itemBean, View view, int index) {
                        // The sort dialog also holds the multiple-select entry, which toggles edit
                        // mode; check-type entries change the sort rule, and the list is then
                        // refreshed with the new sort.
                        if (getString(R.string.multiple_select).equals(itemBean.text)) {
                            multiSelectPresenter.toggleEditMode();
                        } else if (itemBean.type.equals(MenuItemBeen.MenuType.check)) {
                            BaseItemSort sort = eventProcesser.toggleSortRule(itemBean);
                            dataObtainer.setSort(sort).refresh(true, false);
                        }
                    }
                });

            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void onLoad(boolean reload, Bundle imagePath) {
        super.onLoad(reload, imagePath);
        if (reload) {
            dataObtainer.refresh(true, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionLayoutManager6 != null && actionLayoutManager6.getActionView(Action.mark) != null)
                        UserGuide.showCommonUseGuide(getContext(), actionLayoutManager6.getActionView(Action.mark));
                }
            }, 300);
        } else {
            // Without a reload the marked state is read again from the bookmark database, so the
            // icon shows the stored state before the list is refreshed.
            spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasItemsOfType(BookMarkType.own));
            if (actionLayoutManager6 != null)
                actionLayoutManager6.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
            dataObtainer.refresh(true, false);
        }
    }

    @Override
    public void onDataLoaded(boolean byUser, boolean hasMore) {
        super.onDataLoaded(byUser, hasMore);
        // After the parent has handled the result, a load started by the user clears the dirty
        // flags in the file database.
        if (byUser) FileFolderService.getInstance(getContext()).clearDirtyFlags();
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> itemBeanList) {
        // Builds the multi-select menu for the current selection. The review entry appears only
        // for non-personal users and is enabled only if every selected file can be downloaded. The
        // copy entry is labelled copy-or-move when the selection is null or empty, or when every
        // item can be both downloaded and deleted; otherwise it is labelled copy. Delete is
        // enabled only if the items can be deleted and none of them is locked.
        FragmentActivity activity = getActivity();
        int blueColor = ContextCompat.getColor(activity, R.color.multi_menu_text_normal);
        int greyColor = ContextCompat.getColor(activity, R.color.multi_menu_text_disable);
        int redColor = ContextCompat.getColor(activity, R.color.multi_menu_text_normal_delete);
        List<MenuItemBeen> menuBeans = new ArrayList<>();
        if (!SettingProvider.getContact(activity).isPersonal_user())
            menuBeans.add(new MenuItemBeen(getString(R.string.send_review)).setTextColor(blueColor, greyColor).setEnable(PermissionsManager.allDownloadableFiles(itemBeanList)));
        menuBeans.add(new MenuItemBeen(CollectionUtils.isNullOrEmpty(itemBeanList) || PermissionsManager.allDownloadableAndDeletable(itemBeanList) ? getString(R.string.copyormove) : getString(R.string.copy)).setTextColor(blueColor, greyColor).setEnable(PermissionsManager.allDownloadable(itemBeanList)));
        menuBeans.add(new MenuItemBeen(getString(R.string.delete)).setTextColor(redColor, greyColor).setEnable(PermissionsManager.canDeleteItems(getContext(), itemBeanList) && !PermissionsManager.anyLocked(this.activity, itemBeanList)));
        return menuBeans.toArray(new MenuItemBeen[menuBeans.size()]);
    }

    @Override
    public void onItemRemoved(LocalItem item) {
        // The file entry of the upload item is added to the list; onItemUpdated does the same on
        // every progress update, whatever isFinished is.
        addItems(new BaseItem[]{item.getFileItem()});

    }

    @Override
    public void onBookMarkUpdated(final IBookMarkBean dataBase, boolean isAdd) {

        // The work is posted to the UI thread because it touches the adapter and the action bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bookmarked item redraws its own row; a change to the space bookmark redraws
                // the mark icon from spaceType.isMarked, and isAdd is not read.
                if (dataBase instanceof BaseItem)
                    adapter.updateItem((BaseItem) dataBase);
                else if (dataBase instanceof SpaceType) {
                    if (actionLayoutManager6 != null)
                        actionLayoutManager6.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
                }
            }
        });
    }

    @Override
    public void onItemAdded(LocalItem item) {
    }

    @Override
    protected void loadItems(ArrayList<BaseItem> data) {
        // Any new list leaves edit mode, so a selection never refers to rows that are no longer
        // shown.
        super.loadItems(data);
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onItemUpdated(LocalItem item, boolean isFinished) {
        addItems(new BaseItem[]{item.getFileItem()});
    }


    @Override
    public void onEditModeChanged(boolean enable) {
        // All rows are redrawn so their selection state shows, and the action bar is rebuilt for
        // the new mode.
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager6);
    }


    @Override
    public void onSelectAllChanged(boolean selectAll) {
        // Only BaseItem entries are selected, so the search header and any other non-item rows are
        // left out; when selectAll is false this method only redraws.
        if (selectAll) {
            final List<Serializable> list = adapter.getItems();
            List<BaseItem> selectedList = new ArrayList<BaseItem>();
            for (Serializable pair : list) {
                if (pair instanceof BaseItem)
                    selectedList.add((BaseItem) pair);
            }
            multiSelectPresenter.setItemsSelected(selectedList, true);
        }
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager6);
    }

    public UploadEventHandleProxy createUploadProxy() {
        // The proxy is tied to this fragment's adapter, so upload events update the rows shown
        // here.
        return new UploadEventHandleProxy(this, getAdapter(), null);
    }


    @Override
    public boolean consumeBackPressed() {
        // Back first leaves multi-select; only if the presenter does not handle it does the parent
        // get the event.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event processor handles its own request codes first; if it takes the result, nothing
        // more is done here.
        if (eventProcesser.onActivityResult(requestCode, resultCode, data))
            return;
        switch (requestCode) {
            case 0:
                // a photo taken with the camera is uploaded to the root folder
                if (resultCode == Activity.RESULT_OK && ThirdPartyRedirect.imageUri != null) {
                    // The path comes from column index 1 of the first row; a null cursor or an
                    // empty result uploads nothing, and a non-null cursor is always closed.
                    Cursor cursor = getActivity().getContentResolver().query(ThirdPartyRedirect.imageUri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            uploadEventProxy.uploadFile(0, cursor.getString(1));
                            AnalysisManager.trackEvent(getContext(), EventType.SendRequest_upload_photo);
                        }
                        cursor.close();
                    }
                }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of setup matters: eventProcesser must exist before the bookmark, offline,
        // copy/move and upload presenters are attached to it.
        spaceType.setMarked(BookMarkService.getInstance(getActivity()).hasItemsOfType(BookMarkType.own));
        dataObtainer = createDataObtainer(rootId);
        eventProcesser = new ItemEventProcesser(this, this);
        this.bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcesser.setBookMarkPresenter(bookMarkPresenter);
        this.offlineEventPresenter = new OfflineEventPresenter(this, this);
        eventProcesser.setOfflinePresenter(offlineEventPresenter);
        ItemCopyMoveEventProcessor copyMoveEventProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation newLocation, final ArrayList<BaseItem> items) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Items moved to another location are taken off this list on the UI
                        // thread.
                        removeItems(items.toArray(new BaseItem[items.size()]));
                    }
                });
            }
        });
        eventProcesser.setCopyMoveProcessor(copyMoveEventProcessor);
        // The fragment registers as both the selection view and the menu view, so the presenter
        // calls back into getMenuItems, onSelectAllChanged and onSelectionChanged.
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);
        // Listening starts here and stops in onDestroy.
        offlineEventPresenter.startListening();
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onUploadParamsChanged(final UploadParams params, boolean checkShow) {
                // Ready parameters are submitted at once; otherwise confirm is called. When
                // checkShow is false, the adapter is refilled with the root's uploading items and
                // onDataLoaded is called as a user load, which also clears the dirty flags.
                if (params.isUploadReady()) {
                    FileUploadPresenter.submitUploads(getContext(), params.fileSelected, params.spaceLocation);
                    if (!checkShow) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Relies on uploadEventProxy, which is set in onResume, being
                                // non-null when this runs.
                                getAdapter().replaceBaseItems(uploadEventProxy.getUploadingItems(0L));
                                onDataLoaded(true, getAdapter().isListEmpty());
                            }
                        });
                    }
                } else
                    fileUploadPresenter.confirm();
            }
        });
        eventProcesser.setUploadPresenter(fileUploadPresenter);
        // The arguments are handled last, after every presenter has been attached to the
        // processor.
        eventProcesser.handleCreatedFile(getArguments());


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listener that onCreate started.
        this.offlineEventPresenter.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new upload proxy is made on every resume, replacing the previous one whose listeners
        // are removed first; listeners are also removed in onStop, so events arrive only while the
        // fragment is visible.
        if (uploadEventProxy != null)
            uploadEventProxy.unregisterListeners();
        uploadEventProxy = createUploadProxy();
        if (uploadEventProxy != null) {
            uploadEventProxy.registerListeners();
            // The adapter receives the uploads in progress for the root folder from the new proxy.
            adapter.replaceBaseItems(uploadEventProxy.getUploadingItems(rootId));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (uploadEventProxy != null)
            uploadEventProxy.unregisterListeners();
        // Leaving the screen also leaves multi-select, so the fragment comes back in normal mode.
        multiSelectPresenter.setEditMode(false);
    }


    @Override
    public void onSelectionChanged() {
        // The action bar is rebound so that the edit-mode bar reflects the current selection.
        onActionLayoutReady(actionLayoutManager6);
    }


    public void showAddMenu() {
        // Every choice in the add menu is created in the personal space and is tracked for
        // analysis under its label.
        BottomSlidingNewDialog smallSlidingPlusDialog = new SlidingMenuFactory(getActivity()).createNewItemDialog();
        smallSlidingPlusDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen itemBean, View view, int index) {
                eventProcesser.handleCreateMenuSelection(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), itemBean.text);
                AnalysisManager.trackLittlePlusAction(getContext(), itemBean.text);
            }
        });
        smallSlidingPlusDialog.show(activity, "personal_small_plus");
    }

}
