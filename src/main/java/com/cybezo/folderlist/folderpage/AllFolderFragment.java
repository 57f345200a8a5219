/*
 * Shows the contents of one folder in the "all" space as a list page, with pull-to-refresh,
 * multi-select, sorting, search, uploads, copy/move and bookmark and offline events. onCreate
 * reads the folder from the arguments and builds the event processor, presenters and data obtainer
 * in dependency order. The obtainer feeds the adapter, which renders through three delegates: file
 * rows, uploading rows and the search/sort header. Multi-select state belongs to the parent
 * fragment's presenter, linked in onAttach. The upload proxy is rebuilt on each resume and
 * detached on stop, and activity results pass through the copy/move, camera, upload and item
 * handlers in turn.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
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
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadEventHandleProxy;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;
import com.cybezo.transfer.delegate.CloseButtonClickListener;
import com.renvanix.TransportManagerNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllFolderFragment extends FileListNewFragment implements MenuItemOperateInterface, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IOfflineEventView, TabPageInterface, IBookMarkView {
    /**
     * Folder shown by this page, taken from the "ItemInfo" argument in onCreate or a root folder
     * when absent; getFolderId, the title and the upload location all read it, so they need
     * onCreate to have run.
     */
    FolderItem folderItem;
    /**
     * Handles item actions (menus, open, delete, review, sort rules) and also holds the bookmark,
     * offline, copy/move and upload collaborators wired in onCreate.
     */
    ItemEventProcesser eventProcessor;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Built from the folder id in onCreate; refreshed by onLoad, pull-to-refresh and sort changes.
     */
    GroupDataObtainer<BaseItem> dataObtainer;
    FileUploadPresenter uploadPresenter;
    /**
     * Replaced on every onResume; its listeners are live only between onResume and onStop.
     */
    protected UploadEventHandleProxy uploadProxy;
    /**
     * The parent fragment cast in onAttach; null when there is no parent, so every use is
     * null-checked.
     */
    MultiSelectManageInterface<BaseItem> multiSelectManager;
    private OfflineEventPresenter offlinePresenter;

    public AllFolderFragment() {
    }

    /**
     * Stores the folder under "ItemInfo", the key onCreate reads back; a null bundle gets a new
     * one, otherwise the caller's bundle is modified and returned.
     */
    public static Bundle buildArguments(FolderItem folder, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("ItemInfo", folder);
        return bundle;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = super.createView(inflater);
        // Empty-list placeholder shown when loads leave the adapter empty.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder,
                getString(R.string.no_file)));
        return view;
    }

    /**
     * On a network load, shouldDeliverList first writes the items into the local store for this
     * folder, then defers to the base decision; onListLoaded replaces the adapter items and
     * reports whether the list ended up empty.
     */
    protected GroupDataObtainer<BaseItem> createDataObtainer(long folderId) {
        return new FolderDataObtainer(this, folderId, new SpaceType(SpaceType.Type.all)) {
            @Override
            public void onListLoaded(boolean isFromNet, List<BaseItem> items) {
                AllFolderFragment.this.getAdapter().setItems(items, false);
                AllFolderFragment.this.onDataLoaded(isFromNet, AllFolderFragment.this.getAdapter().isListEmpty());
            }

            @Override
            public boolean shouldDeliverList(boolean isFromNet, List<BaseItem> items) {
                // Null net results are not written, so the stored folder contents stay unchanged.
                if (isFromNet && items != null)
                    FileFolderService.getInstance(getHostContext()).replaceFolderContents(AllFolderFragment.this.getFolderId(), items);
                return super.shouldDeliverList(isFromNet, items);
            }
        };
    }

    @Override
    protected String getPageName() {
        return AllFolderFragment.class.getSimpleName();
    }

    @Override
    protected void onViewsCreated(RecyclerView recyclerView, CustomRefreshLayout customRefreshLayout) {
        super.onViewsCreated(recyclerView, customRefreshLayout);
        customRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses (false, true), unlike onLoad and the sort handler, which
                // pass true as the first argument.
                dataObtainer.refresh(false, true);
            }
        });
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        // Title is the current folder's name; a null manager leaves the action bar untouched.
        if (actionLayoutManager != null)
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(folderItem.name).build());
    }

    /**
     * Not cancelable, so the only exit is the OK button, which dismisses and then leaves the page
     * via back press.
     */
    final void showAccessFailedDialog() {
        SimpleDialogBuilder.builder().setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString(R.string.know)).setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBaseActivity().onBackPressed();
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }

    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<BaseItem> selected) {
        // Actions are matched by displayed text, so these strings must stay identical to the
        // labels built in getMenuItems.
        if (getString(R.string.send_review).equals(item.text))
            eventProcessor.reviewItems(getActivity(), selected);
        else if (getString(R.string.delete).equals(item.text)) {
            eventProcessor.deleteItems(getActivity(), selected);
        } else if (getString(R.string.copy).equals(item.text) || getString(R.string.copyormove).equals(item.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, new ArrayList<>(selected));
        }
    }

    @Override
    public void onBookMarkUpdated(final IBookMarkBean bean, boolean isAdd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only beans that are BaseItem are added, and the add runs on the UI thread.
                if (bean instanceof BaseItem)
                    adapter.addItem((BaseItem) bean);
            }
        });
    }

    @Override
    public void onItemAdded(LocalItem item) {

    }

    @Override
    public void onItemUpdated(LocalItem item, boolean isSuccess) {
        // The finished item's file item is added to the list through addItems, on the UI thread.
        addItems(item.getFileItem());
    }

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> delegates) {
        // The presenter is attached only when onAttach found a parent manager; without one the
        // delegate gets none.
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        if (multiSelectManager != null)
            fileItemDelegate.setMultiSelectPresenter(multiSelectManager.getPresenter());
        fileItemDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // One listener shows the item menu when permitted, the other opens the item.
                eventProcessor.showItemMenuIfPermitted(item);
            }
        });
        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    // Folders open as a nested folder page; all other items are opened as files in
                    // the "all" space's database type.
                    FragmentRedirector.openFolderDetail(AllFolderFragment.this, (FolderItem) item, null);
                } else {
                    eventProcessor.openFile((FileItem) item, new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });
        fileItemDelegate.setMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onSwipeMenuClick(View view, String menuAction, BaseItem data, int position) {
                eventProcessor.handleMenuAction(data, menuAction);
            }
        });
        delegates.add(fileItemDelegate);


        FileListUploadDelegate fileListUploadDelegate = new FileListUploadDelegate(getContext(), new CloseButtonClickListener() {
            @Override
            public void onCloseClick(LocalItem item) {
                // The close button cancels that item's transfer.
                uploadPresenter.cancelTransport(item);
            }
        });
        fileListUploadDelegate.setOnItemClickListener(new ItemClickListener<LocalItem>() {
            @Override
            public void onItemClick(View view, LocalItem item, int position) {
                // States are compared by enum name: failed uploads restart, finished ones open as
                // files, and clicks in any other state do nothing.
                if (item.getState().equals(DataTypes.Transport_State.upload_fault.name())) {
                    TransportManagerNew transportManager = TransportManagerNew.getInstance(getActivity());
                    transportManager.restartItem(item);
                } else if (item.getState().equals(DataTypes.Transport_State.upload_success.name())) {
                    eventProcessor.openFile(item.getFileItem(), new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });
        fileListUploadDelegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                eventProcessor.showItemMenuIfPermitted(item);
            }
        });
        delegates.add(fileListUploadDelegate);


        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Edit mode is left before opening search, which is scoped to the current folder.
                if (multiSelectManager != null)
                    multiSelectManager.getPresenter().setEditMode(false);
                CybezoRedirector.openFileFolderSearch(AllFolderFragment.this, new SpaceLocation(folderItem));
            }
        });
        searchElementDelegate.setOnSortClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiSelectManager != null)
                    multiSelectManager.getPresenter().setEditMode(false);
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createSortDialog();
                dialog.show((BaseActivity) getActivity(), "sortDialog");
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen item, View view, int position) {
                        // Edit mode was switched off just before the dialog opened, so this toggle
                        // turns it back on.
                        if (getString(R.string.multiple_select).equals(item.text)) {
                            if (multiSelectManager != null)
                                multiSelectManager.getPresenter().toggleEditMode();
                        } else if (item.type.equals(MenuItemBeen.MenuType.check)) {
                            BaseItemSort sort = eventProcessor.toggleSortRule(item);
                            dataObtainer.setSort(sort).refresh(true, false);
                            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderSpace_Order);
                        }
                    }
                });
            }
        });
        // Registration order here is file rows, upload rows, then search header.
        delegates.add(searchElementDelegate);
    }

    @Override
    public void onDataLoaded(boolean isFromNet, boolean hasData) {
        super.onDataLoaded(isFromNet, hasData);
        if (isFromNet) {
            // Only network loads clear the local dirty flags; cached loads leave them set.
            FileFolderService.getInstance(getContext()).clearDirtyFlags();
        }
    }

    @Override
    public void onLoad(boolean fromCache, Bundle params) {
        super.onLoad(fromCache, params);
        // Both paths refresh with true first; the second argument follows fromCache.
        if (fromCache)
            dataObtainer.refresh(true, true);
        else
            dataObtainer.refresh(true, false);
    }

    @Override
    public void addItems(final BaseItem... items) {
        // Posted to the UI thread so background callbacks (uploads, bookmarks) can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    adapter.addItem(item);
                }
            }
        });
    }

    @Override
    public boolean onItemOperate(MenuItemBeen item, View view, Object data) {
        // Returns whether the event processor handled the action; non-BaseItem data is reported as
        // not handled.
        if (data instanceof BaseItem)
            return eventProcessor.handleMenuAction((BaseItem) data, item.text);
        else
            return false;
    }

    @Override
    public boolean handleNetworkError(NetworkException exception) {
        // Returns false when this tab is not selected, so errors on hidden tabs are neither shown
        // nor passed to the base class.
        boolean handle = false;
        if (TabLayoutManager.isTabSelected(this))
            if (exception.getExceptionType().equals(NetworkException.NetExcep.resource_not_found) && TabLayoutManager.isTabSelected(this)) {
                handle = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccessFailedDialog();
                    }
                });
            } else
                handle = super.handleNetworkError(exception);
        return handle;
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<BaseItem> selected) {
        // Builds up to three entries; the review entry exists only for non-personal users and is
        // enabled when every selected item is a downloadable file.
        FragmentActivity context = getActivity();
        int color_normal = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        int color_disable = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        int color_delete = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete);
        List<MenuItemBeen> menus = new ArrayList<>();
        if (!SettingProvider.getContact(context).isPersonal_user()) {
            menus.add(new MenuItemBeen(getString(R.string.send_review)).setTextColor(color_normal, color_disable).setEnable(PermissionsManager.allDownloadableFiles(selected)));
        }
        String str = getString(R.string.copyormove);
        // Example: two selected items where one cannot be deleted gives "copy"; an empty or null
        // selection keeps "copy or move".
        if (!CollectionUtils.isNullOrEmpty(selected) && !PermissionsManager.allDownloadableAndDeletable(selected))
            str = getString(R.string.copy);
        menus.add(new MenuItemBeen(str).setTextColor(color_normal, color_disable)
                .setEnable(PermissionsManager.allDownloadable(selected)));
        // Delete needs delete permission on the selection and no locked item in it; it uses its
        // own colour for the enabled state.
        menus.add(new MenuItemBeen(getString(R.string.delete)).setTextColor(color_delete, color_disable)
                .setEnable(PermissionsManager.canDeleteItems(getContext(), selected) && !PermissionsManager.anyLocked(getContext(), selected)));
        return menus.toArray(new MenuItemBeen[menus.size()]);
    }

    @Override
    public void onItemRemoved(LocalItem selected) {
        addItems(selected.getFileItem());
    }

    @Override
    protected void loadItems(ArrayList<BaseItem> items) {
        // If the incoming list contains this page's own folder, the page closes instead of loading
        // it; otherwise items load and edit mode ends.
        if (items.contains(getFolderItem())) {
            getBaseActivity().onBackPressed();
        } else {
            super.loadItems(items);
            if (multiSelectManager != null)
                multiSelectManager.getPresenter().setEditMode(false);
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Full redraw so every row picks up the changed edit state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public void onSelectAllChanged(boolean isSelected) {
        // Select-all collects only the BaseItem entries of the adapter, skipping other row types
        // such as the search header, and marks them selected; deselecting only redraws, and
        // nothing happens without a manager.
        if (multiSelectManager != null) {
            if (isSelected) {
                MultiSelectPresenter<BaseItem> presenter = multiSelectManager.getPresenter();
                List<Serializable> list = adapter.getItems();
                List<BaseItem> selectedList = new ArrayList<>();
                for (Serializable serializable : list) {
                    if (serializable instanceof BaseItem)
                        selectedList.add((BaseItem) serializable);
                }
                presenter.setItemsSelected(selectedList, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public UploadEventHandleProxy createUploadProxy() {
        // Ties upload events to this adapter and to the current folder's location; called on every
        // onResume.
        return new UploadEventHandleProxy(this, getAdapter(), new SpaceLocation(folderItem));
    }

    @Override
    public boolean consumeBackPressed() {
        // The multi-select presenter gets the back press first, for example to leave edit mode;
        // only if it declines does the base class see it.
        return multiSelectManager != null && multiSelectManager.getPresenter().handleBackPressed() || super.consumeBackPressed();
    }

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.File);
    }

    public FolderItem getFolderItem() {
        return folderItem;
    }

    public long getFolderId() {
        return folderItem.id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The copy/move processor consumes its own results first; the rest goes to the camera,
        // upload and item handlers.
        if (copyMoveProcessor.onActivityResult(requestCode, resultCode, data))
            return;
        if (requestCode == 0) {// photo taken with the camera
            // Needs both a successful result and the shared image URI; otherwise the camera result
            // is dropped.
            if (resultCode == Activity.RESULT_OK && ThirdPartyRedirect.imageUri != null) {
                Cursor cursor = getActivity().getContentResolver().query(ThirdPartyRedirect.imageUri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column 1 of the first row is passed as the file to upload into this
                        // folder; the cursor is closed whether or not a row existed.
                        uploadProxy.uploadFile(folderItem.id, cursor.getString(1));
                        AnalysisManager.trackEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
                    }
                    cursor.close();
                }
            }
        } else if (!uploadPresenter.onActivityResult(requestCode, resultCode, data))
            eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An unchecked cast of the parent fragment; with no parent the result is null and
        // multi-select is off for this page.
        multiSelectManager = (MultiSelectManageInterface<BaseItem>) getParentFragment();
        if (multiSelectManager != null) {
            MultiSelectPresenter<BaseItem> presenter = multiSelectManager.getPresenter();
            // Registered both as the list view and as the menu source, so the presenter calls back
            // into onEditModeChanged, onSelectAllChanged and getMenuItems.
            presenter.addView(this);
            presenter.setMenuView(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventProcessor = new ItemEventProcesser(this, this);
        eventProcessor.setBookMarkPresenter(new BookMarkPresenter(this, this));
        // Starts listening here and stops in onDestroy, so offline events arrive for the
        // fragment's whole lifetime.
        offlinePresenter = new OfflineEventPresenter(this, this);
        eventProcessor.setOfflinePresenter(offlinePresenter);
        offlinePresenter.startListening();
        // Moved items are removed from this list; copies leave the list unchanged here.
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation toSpace, ArrayList<BaseItem> toMoveItems) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moved items leave this folder's list, on the UI thread.
                        removeItems(toMoveItems.toArray(new BaseItem[toMoveItems.size()]));
                    }
                });
            }
        });
        eventProcessor.setCopyMoveProcessor(copyMoveProcessor);
        Bundle bundle = getArguments();
        if (bundle != null)
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
        // Without a folder argument the page shows a root folder with a fixed name.
        if (folderItem == null)
            folderItem = FolderItem.createRoot("全部文件");
        // Must follow the folder lookup because the obtainer is bound to the folder id.
        dataObtainer = createDataObtainer(folderItem.id);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onUploadParamsChanged(final UploadParams params, boolean isParamsValidate) {
                // When the parameters are ready the uploads are submitted, and if they were not
                // valid the uploading rows for this folder are reloaded and the empty state
                // rechecked; otherwise the presenter is asked to confirm.
                if (params.isUploadReady()) {
                    FileUploadPresenter.submitUploads(getContext(), params.fileSelected, params.spaceLocation);
                    if (!isParamsValidate)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAdapter().replaceBaseItems(uploadProxy.getUploadingItems(folderItem.id));
                                onDataLoaded(true, getAdapter().isListEmpty());
                            }
                        });
                } else {
                    uploadPresenter.confirm();
                }
            }
        });
        eventProcessor.setUploadPresenter(uploadPresenter);
        // Runs last, after the upload presenter is attached, and is given the same arguments the
        // folder came from.
        eventProcessor.handleCreatedFile(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances startListening in onCreate.
        offlinePresenter.stopListening();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new proxy is created on every resume and its listeners are registered, matching
        // unregistration in onStop. Any previous proxy's listeners are removed first. The
        // uploading rows are then reloaded for this folder.
        if (uploadProxy != null)
            uploadProxy.unregisterListeners();
        uploadProxy = createUploadProxy();
        if (uploadProxy != null) {
            uploadProxy.registerListeners();
            adapter.replaceBaseItems(uploadProxy.getUploadingItems(folderItem.id));
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // The proxy is kept after unregistering; the next onResume unregisters it again before
        // replacing it.
        if (uploadProxy != null)
            uploadProxy.unregisterListeners();
    }
}
