/*
 * Lists the contents of one folder as a picker page. onCreate takes the folder from the "ItemInfo"
 * argument or falls back to a root folder, copies its full_space, and builds the data obtainer for
 * the folder's id. onLoad and pull-to-refresh both call refresh on that obtainer, so onCreate must
 * run before either of them. Loaded items pass through onListLoaded, which drops files when the
 * host activity reports that selection is disabled. Tapping a folder opens it, and tapping a file
 * either goes to the host selecter or is opened through ItemEventProcesser.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择页面
 */
public class FolderSelectFragment extends FileListNewFragment implements FolderSelecterPageInterface {

    /**
     * Copied from folder.full_space in onCreate and returned by getSpaceType.
     */
    private SpaceType spaceType;
    private FolderItem folder;

    /**
     * Created in onCreate and reused by onLoad and the refresh listener.
     */
    TaskDataObtainer dataObtainer;
    /**
     * Created in onCreate; it opens files, creates folders and receives activity results.
     */
    ItemEventProcesser eventProcessor;
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return view;
    }

    protected GroupDataObtainer<BaseItem> createDataObtainer(long itemId) {
        // The obtainer always gets an all-spaces SpaceType, not the spaceType field, and its
        // fetchItems is routed through requestItems.
        return new FolderDataObtainer(FolderSelectFragment.this, itemId, new SpaceType(SpaceType.Type.all)) {
            @Override
            protected DataTypes.BaseItems fetchItems(long spaceId, String listType, int pageIndex, int pageSize) {
                return requestItems(spaceId, listType, pageIndex, pageSize);
            }

            protected DataTypes.FolderItemBundle requestItems(long spaceId, String listType, int pageIndex, int pageSize) {
                DataTypes.FolderItemBundle folderItemBundle = null;
                try {
                    // A NetworkException goes to handleException and null is returned, so
                    // fetchItems yields null when the request fails.
                    folderItemBundle = NetworkManager.getOrCreateInstance((Context) activity).getFolderItemsInDepartment(spaceId, -1L, listType, pageIndex, pageSize);
                } catch (NetworkException e) {
                    handleException(e);
                }
                return folderItemBundle;
            }

            @Override
            public void onListLoaded(boolean isFromNetwork, List<BaseItem> objs) {
                // Only folders are listed when files cannot be selected
                if (itemSelecter != null && !itemSelecter.isSelectionEnabled()) {
                    // Example: a list of [folder A, file b, folder C] is shown as [A, C].
                    adapter.setItems(FilterList.collectMatching(objs, new IObjectFilter<BaseItem>() {
                        @Override
                        public boolean accept(BaseItem item) {
                            return item instanceof FolderItem;
                        }
                    }), true);
                } else
                    adapter.setItems(objs, true);
                // Emptiness is checked after filtering, so a folder holding only files shows the
                // empty page while selection is disabled.
                FolderSelectFragment.this.onDataLoaded(isFromNetwork, getAdapter().isListEmpty());
            }
        };
    }

    @Override
    protected String getPageName() {
        // Class.toString prefixes "class ", so the name is "class " followed by the fully
        // qualified class name.
        return FolderSelectFragment.class.toString();
    }

    @Override
    protected void onViewsCreated(RecyclerView recyclerView, CustomRefreshLayout refreshLayout) {
        super.onViewsCreated(recyclerView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the same arguments as the successful-load branch of onLoad.
                dataObtainer.refresh(false, true);
            }
        });
    }

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> list) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int portion) {
                // Folders always navigate; files go to the selecter when one is attached, and are
                // otherwise opened directly.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectFragment.this, (FolderItem) item, null);
                } else if (itemSelecter != null) {
                    FileItem fileItem = (FileItem) item;
                    itemSelecter.onItemSelected(fileItem, getSpaceLocation());
                } else {
                    FileItem fileItem = (FileItem) item;
                    // The file is opened with the all-spaces database type rather than this page's
                    // spaceType.
                    eventProcessor.openFile(fileItem, new SpaceType(SpaceType.Type.all).getDbType());
                }
            }
        });

        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int portion, RecyclerView.ViewHolder viewHolder) {
                ((FileInfoHolder) viewHolder).setEnabledState(PermissionsManager.canUpload(item.parsePermissions()));
            }
        });
        list.add(itemDelegate);
    }

    @Override
    public void setSelectEnabled(boolean enabled) {
        // The flag is forwarded with a location built from the folder currently shown.
        eventProcessor.createFolder(new SpaceLocation(folder), enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder made from the picker's bar joins this page's list.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoad(boolean success, Bundle savedInstanceState) {
        super.onLoad(success, savedInstanceState);
        if (success) {
            // A successful load refreshes with (false, true) and a failed one with (true, false).
            dataObtainer.refresh(false, true);
        } else {
            dataObtainer.refresh(true, false);
        }
    }

    @Override
    public String getTitle() {
        // After onCreate, folder is never null because of the root fallback, so the null branch
        // applies only before onCreate.
        return folder != null ? folder.name : null;
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        // Permissions are parsed from the current folder again on each call.
        return folder != null ? folder.parsePermissions() : null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // A new location object is built from the current folder on each call.
        return new SpaceLocation(folder);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Without the interface, file taps fall through to eventProcessor.openFile.
        if (context instanceof ItemSelecterManagerInterface)
            itemSelecter = (ItemSelecterManagerInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventProcessor = new ItemEventProcesser(this, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument must hold a FolderItem; a value of another serializable type would
            // throw ClassCastException here.
            folder = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        if (folder == null) {
            // Covers both a missing bundle and a bundle without the key, so folder is non-null
            // from here on.
            folder = FolderItem.createRoot("\u5168\u90e8\u6587\u4ef6");
        }
        this.spaceType = folder.full_space;

        // Built once with the folder's id, so this page shows a single folder for its whole
        // lifetime.
        dataObtainer = createDataObtainer(folder.id);
    }
}
