/*
 * Shows the user's personal space as a picker page, building on PersonalFolderFragment's inherited
 * spaceType, spaceLocation and eventProcesser. Its data obtainer reads items from the local
 * database through FileFolderService and writes lists from the network back into it before
 * delivery. When the host activity reports that selection is disabled, files are filtered out of
 * each loaded list. Folder taps navigate, and file taps reach the host selecter only when the
 * activity implements ItemSelecterManagerInterface.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.upload.UploadEventHandleProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人文件选择页面
 */
public class FolderSelectPersonalFragment extends PersonalFolderFragment implements FolderSelecterPageInterface {

    /**
     * Assigned in onAttach; it stays null when the host activity lacks the interface.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected GroupDataObtainer<BaseItem> createDataObtainer(long itemId) {
        // The obtainer uses the inherited spaceType; folderId inside it belongs to the obtainer.
        return new FolderDataObtainer(FolderSelectPersonalFragment.this, itemId, spaceType) {
            @Override
            public void onListLoaded(boolean isFromNetwork, List<BaseItem> objs) {
                // Only folders are listed when files cannot be selected
                if (itemSelecter != null && !itemSelecter.isSelectionEnabled()) {
                    // Folders only, so the user can browse further even when files may not be
                    // picked.
                    adapter.setItems(FilterList.collectMatching(objs, new IObjectFilter<BaseItem>() {
                        @Override
                        public boolean accept(BaseItem item) {
                            return item instanceof FolderItem;
                        }
                    }), true);
                } else
                    adapter.setItems(objs, true);
                // Emptiness is judged on the filtered list, so a folder holding only files shows
                // the empty page in that case.
                FolderSelectPersonalFragment.this.onDataLoaded(isFromNetwork, getAdapter().isListEmpty());
            }

            @Override
            public List<BaseItem> loadAll() {
                // Ids of zero or below map to 0, so an id of -1 reads the same rows as the root id
                // 0.
                return FileFolderService.getInstance(activity).getItemsForSpace(folderId > 0 ? folderId : 0, spaceType.getDbType());
            }

            @Override
            public boolean shouldDeliverList(boolean isFromNetwork, List<BaseItem> objs) {
                // Only network lists that are not null are cached, under the same id mapping as
                // loadAll, before the parent decides whether to deliver them.
                if (isFromNetwork && objs != null)
                    FileFolderService.getInstance(activity).replaceFolderItems(folderId > 0 ? folderId : 0, objs);
                return super.shouldDeliverList(isFromNetwork, objs);
            }

            @Override
            public Object loadFromLibrary() {
                // Library loads reuse loadAll, so both paths read the same local table.
                return loadAll();
            }
        };
    }

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> list) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int portion) {
                // There is no fallback branch, so with no selecter attached a file tap does
                // nothing.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectPersonalFragment.this, (FolderItem) item, null);
                } else if (itemSelecter != null) {
                    FileItem fileItem = (FileItem) item;
                    itemSelecter.onItemSelected(fileItem, getSpaceLocation());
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

        SearchElementDelegate delegate_item = new SearchElementDelegate(getContext());
        // Tapping the search row does nothing.
        delegate_item.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
            }
        });
        list.add(delegate_item);
    }

    @Override
    public void setSelectEnabled(boolean enabled) {
        // Uses the inherited spaceLocation rather than building one from a folder.
        eventProcesser.createFolder(spaceLocation, enabled);
    }

    @Override
    public String getTitle() {
        // The title names the space, not the folder being shown.
        return ItemHolderTools.getSpaceName(getContext(), spaceType);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public UploadEventHandleProxy createUploadProxy() {
        // No upload proxy is given to the parent.
        return null;
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // The space is declared to allow creating both folders and files.
        return new SpacePermission[]{SpacePermission.create_folder, SpacePermission.create_file};
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // Returns the inherited field itself, so callers share one instance instead of getting a
        // new one on each call.
        return spaceLocation;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // If the activity lacks the interface, itemSelecter keeps its earlier value.
        if (context instanceof ItemSelecterManagerInterface)
            itemSelecter = (ItemSelecterManagerInterface) context;
    }
}
