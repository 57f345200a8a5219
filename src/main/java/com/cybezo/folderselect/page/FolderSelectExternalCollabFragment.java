/*
 * Shows an external collaborator's space as a picker page. Tapping a folder opens its detail page
 * through FragmentRedirector. Tapping any other item casts it to FileItem and hands it to the
 * hosting activity, with a location built from the collaborator's space type, but only if that
 * activity implements ItemSelecterManagerInterface. The search row stays in the adapter but is
 * collapsed to zero height, and isSearchHidden reports true.
 */
package com.cybezo.folderselect.page;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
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

public class FolderSelectExternalCollabFragment extends CollabExternalFolderFragment implements FolderSelecterPageInterface {

    /**
     * Set in onAttach only when the activity implements the selection interface; while it is null,
     * tapping a file does nothing.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected void setupDelegates(ListDelegationAdapter adapterDelegatesManager) {
        // This call dispatches to the override below, so the search row is registered already
        // collapsed.
        SearchElementDelegate delegate_item = createSearchDelegate();
        delegate_item.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                MessageBoxFactory.showToast(getActivity(), "搜索文件功能未实现");
            }
        });
        adapterDelegatesManager.addDelegate(delegate_item);

        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int portion) {
                if (item instanceof FolderItem) {
                    FragmentRedirector.openFolderDetail(FolderSelectExternalCollabFragment.this, (FolderItem) item, null);
                } else {
                    // Every non-folder item is cast to FileItem, so any other BaseItem subtype
                    // reaching this delegate would throw ClassCastException.
                    if (itemSelecter != null)
                        itemSelecter.onItemSelected((FileItem) item, getSpaceLocation());
                }
            }
        });
        adapterDelegatesManager.addDelegate(itemDelegate);
    }

    @Override
    public void setSelectEnabled(boolean enabled) {

    }

    @Override
    public String getTitle() {
        return externalCoactor.getName();
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate_item = super.createSearchDelegate();
        // Hide the search bar by collapsing its row
        delegate_item.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement item, int portion, RecyclerView.ViewHolder viewHolder) {
                // Set again on every bind, so any recycled holder bound to this delegate stays at
                // zero height.
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        });
        return delegate_item;
    }

    @Override
    public boolean isSearchHidden() {
        return true;
    }

    @Override
    public SpaceType getSpaceType() {
        // An enterprise takes precedence; the user is used only when the enterprise is null.
        if (externalCoactor.enterprise != null) {
            return new SpaceType(externalCoactor.enterprise);
        } else {
            return new SpaceType(externalCoactor.user);
        }
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // An empty array, while getPermissions below returns null, so callers see two different
        // "none" forms.
        return new SpacePermission[0];
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // A new SpaceLocation is built on each call, derived from getSpaceType at that moment.
        return new SpaceLocation(getSpaceType());
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // If the activity lacks the interface, itemSelecter keeps its previous value, which is
        // null on first attach.
        if (context instanceof ItemSelecterManagerInterface)
            this.itemSelecter = (ItemSelecterManagerInterface) context;
    }
}
