/*
 * Lists the contents of one shared folder and lets the user go into subfolders or preview files.
 * onCreate reads the folder from the "ItemInfo" argument and builds a FolderDataObtainer for its
 * id. Both the first load and pull-to-refresh call refresh on that obtainer. Its onListLoaded
 * callback replaces the adapter's items and reports whether the list is empty. The action bar
 * shows the folder name; its add and more icons are added but hidden.
 */
package com.cybezo.folderlist.browser;

import adapterdelegates.AdapterDelegate;
import adapterdelegates.ItemClickListener;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.common.FileListNewFragment;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareFolderFragment extends FileListNewFragment {

    private FolderItem folderItem;
    /**
     * Created in onCreate, so onLoad and the refresh listener may use it only after that.
     */
    GroupDataObtainer<BaseItem> dataObtainer;

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionContainer) {
        return new ActionLayoutManager(getActivity(), actionContainer, ActionLayoutManager.Config.builder().showBack(false).showClose(false).build());
    }

    protected GroupDataObtainer<BaseItem> createDataObtainer(long folderId) {
        // Uses the folder id with an "all" space type; the subclass changes how loaded lists reach
        // the adapter.
        return new FolderDataObtainer(this, folderId, new SpaceType(SpaceType.Type.all)) {

            @Override
            public List<BaseItem> loadAll() {
                return null;
            }

            @Override
            public void onListLoaded(boolean fromLibrary, List<BaseItem> items) {
                // Replaces the whole list and then reports emptiness from the adapter's new state.
                getAdapter().setItems(items, false);
                ShareFolderFragment.this.onDataLoaded(fromLibrary, getAdapter().isListEmpty());
            }
        };
    }

    @Override
    public String getPageName() {
        return ShareFolderFragment.class.getSimpleName();
    }

    @Override
    protected void onViewsCreated(RecyclerView listView, CustomRefreshLayout refreshLayout) {
        super.onViewsCreated(listView, refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataObtainer.refresh(false, true);
            }
        });
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(folderItem.name)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more")).build());
            // Both icons are registered on the bar but start hidden, so only the title shows.
            actionLayoutManager.setActionVisible(Action.add, false);
            actionLayoutManager.setActionVisible(Action.more, false);
        }
    }

    @Override
    protected void registerDelegates(ArrayList<AdapterDelegate> delegates) {
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext(), false);
        fileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders open as another shared-folder page; other items open the item browser
                // only when their parsed permissions allow preview, and otherwise a toast is
                // shown.
                if (item instanceof FolderItem) {
                    FragmentRedirector.openShareFolder(ShareFolderFragment.this, (FolderItem) item);
                } else {
                    if (PermissionsManager.canPreview(item.parsePermissions())) {
                        CybezoRedirector.openItemBrowser(getActivity(), item, null, false);
                    } else {
                        MessageBoxFactory.showToast(activity, getString(R.string.no_permission_preview));
                    }
                }
            }
        });
        delegates.add(fileItemDelegate);
    }

    @Override
    public void onLoad(boolean first, Bundle initialData) {
        super.onLoad(first, initialData);
        // Only the first load fetches data; later loads rely on refreshes started by
        // pull-to-refresh.
        if (first) {
            dataObtainer.refresh(false, true);
        }
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    public long getFolderId() {
        // Needs folderItem, which is set only when the fragment has arguments.
        return folderItem.id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        dataObtainer = createDataObtainer(getFolderId());
    }
}
