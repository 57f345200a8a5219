/*
 * Department space list reused as a picker page, bound to the inherited department field.
 * Department rows open the department folder picker. Folders open their item detail, and files go
 * to the host activity's ItemSelecterManagerInterface with the department root as location. The
 * search row's input is hidden, and file rows are enabled from each item's upload permission.
 * setSelectEnabled creates a folder at the department through the inherited eventProcessor. Title,
 * space type and location are null while no department is set.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.space.DepartmentSpaceFolderListFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.pousheng.R;

public class FolderSelectDepartmentSpaceListFragment extends DepartmentSpaceFolderListFragment implements FolderSelecterPageInterface {


    /**
     * Set only if the host activity implements ItemSelecterManagerInterface.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    public void setSelectEnabled(boolean canSelect) {
        // The flag goes straight to createFolder; the picker activity's new-folder button calls
        // this method with false.
        SpaceLocation location = new SpaceLocation(department);
        eventProcessor.createFolder(location, canSelect);

    }


    @Override
    public String getTitle() {
        return department != null ? department.getName() : null;
    }


    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate searchElementDelegate = super.createSearchDelegate();
        searchElementDelegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement data, int position, RecyclerView.ViewHolder holder) {
                // Looked up in each bound row; rows without the input frame are left unchanged.
                View view = holder.itemView.findViewById(R.id.frame_search_input);
                if (view != null)
                    view.setVisibility(View.GONE);

            }
        });
        return searchElementDelegate;
    }

    @Override
    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        return new DepartmentSpaceItemDelegate(getActivity()) {

            @Override
            public void onItemClick(View view, Department data, int position) {
                // Opens the folder picker for the tapped department.
                FragmentRedirector.openDepartmentFolderSelect(FolderSelectDepartmentSpaceListFragment.this, data);
            }

            @Override
            public void onSwipeMenuClick(View view, String anchor, Department data, int position) {
                // A menu click shows only a placeholder toast.
                MessageBoxFactory.showToast(view.getContext(), "功能待实现");
            }
        };
    }

    @Override
    protected ListAdapterDelegate<BaseItem> createFileDelegate() {

        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem data, int position) {
                if (data instanceof FolderItem) {
                    // Folders open through openFolderItemDetail, while files are passed on with
                    // the root location from getSpaceLocation.
                    FragmentRedirector.openFolderItemDetail(FolderSelectDepartmentSpaceListFragment.this, (FolderItem) data);
                } else {
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) data, getSpaceLocation());
                }

            }
        });
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem data, int position, RecyclerView.ViewHolder holder) {
                FileInfoHolder itemController = (FileInfoHolder) holder;
                // Rows whose items lack upload permission are bound as disabled, and the state is
                // worked out again on each bind.
                itemController.setEnabledState(PermissionsManager.canUpload(data.parsePermissions()));
            }
        });
        return itemDelegate;
    }


    @Override
    public SpaceType getSpaceType() {
        // Builds a new SpaceType from the department on every call.
        return department != null ? new SpaceType(department) : null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Expects department to be non-null here.
        return SpacePermission.parse(department.getPermissions());
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }


    @Override
    public boolean isAdapterHeaderEnabled() {
        return true;
    }


    @Override
    public SpaceLocation getSpaceLocation() {
        // Each call builds a new location that points at the root folder of the department's space
        // type; with no department, the result is null.
        SpaceLocation location = null;
        SpaceType spaceType = getSpaceType();
        if (spaceType != null) {
            location = new SpaceLocation(spaceType);
            location.folderItem = FolderItem.createRoot(spaceType.type);
        }
        return location;


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Otherwise itemSelecter stays null and file taps do nothing.
        if (activity instanceof ItemSelecterManagerInterface)
            this.itemSelecter = (ItemSelecterManagerInterface) activity;
    }
}
