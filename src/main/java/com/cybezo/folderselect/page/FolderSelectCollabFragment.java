/*
 * Collaboration folder list reused as a picker page. Tapping a folder opens its detail. Tapping a
 * file passes it, with this page's location, to the host activity's ItemSelecterManagerInterface.
 * Each row is shown enabled or disabled from the item's upload permission. For the picker's page
 * queries it returns its inherited space type and location, an empty space-permission array and
 * null page permissions, and it ignores setSelectEnabled.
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
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class FolderSelectCollabFragment extends CollaberFolderFragment implements FolderSelecterPageInterface {

    /**
     * Null unless the host activity implements ItemSelecterManagerInterface; file taps are then
     * ignored.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> delegates) {

        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem data, int position) {
                if (data instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectCollabFragment.this, (FolderItem) data, null);
                } else {
                    // Anything that is not a FolderItem is cast to FileItem, so the list must hold
                    // only those two kinds of item.
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) data, getSpaceLocation());
                }

            }
        });
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem data, int position, RecyclerView.ViewHolder holder) {
                FileInfoHolder itemController = (FileInfoHolder) holder;
                // Runs on every bind, so the enabled state follows the item's parsed permissions
                // each time a row is rebound.
                itemController.setEnabledState(PermissionsManager.canUpload(data.parsePermissions()));
            }
        });


        delegates.add(itemDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        // Gets an empty listener, so taps on the search element take no action on this page.
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement data, int position) {

            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void setSelectEnabled(boolean canSelect) {

    }

    @Override
    public String getTitle() {
        return getString(R.string.collab_about_me);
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
    public SpacePermission[] getSpacePermissions() {
        // Returns a zero-length array instead of null, so a caller's null test on it passes.
        return new SpacePermission[0];
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return spaceLocation;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface)
            this.itemSelecter = (ItemSelecterManagerInterface) activity;
    }
}
