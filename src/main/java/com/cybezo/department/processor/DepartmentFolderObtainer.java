/*
 * Supplies a department's folder list, fetching pages over the network and keeping a local copy
 * through FileFolderService. Network pages come from getFolderItems, keyed by the department id
 * from getDepartment() rather than by a folder. A successful delivery replaces the department's
 * stored items, and loadFromLibrary reads that stored copy back. Implementers supply the
 * department through DepartmentGetInterface.
 */
package com.cybezo.department.processor;

import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.folderlist.common.FolderDataObtainer;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;

import java.util.ArrayList;
import java.util.List;

public abstract class DepartmentFolderObtainer extends FolderDataObtainer implements DepartmentGetInterface {
    private List<BaseItem> cachedItems;

    public DepartmentFolderObtainer(BasePageInterface bpi, SpaceType spaceType) {
        super(bpi, 0L, spaceType);
    }

    @Override
    protected DataTypes.BaseItems fetchItems(long folderId, String orderField, int page, int pageSize) throws NetworkException {
        NetworkManager manager = NetworkManager.getOrCreateInstance(getHostContext());
        // The folder id is fixed at 0 and the folderId and orderField arguments are ignored, so
        // the department id and paging alone select what is returned.
        return manager.getFolderItems(0L, spaceType.getNetType(),
                getDepartment().getId(), page, pageSize);
    }

    @Override
    public List<BaseItem> loadAll() {
        ArrayList<FolderItem> folderItems = FileFolderService.getInstance(getHostContext()).getDepartmentFolders(getDepartment());
        if (folderItems == null || folderItems.isEmpty()) {
            // An empty store is reported as null rather than as an empty list, so callers must
            // check for null.
            return null;
        } else {
            List<BaseItem> list = new ArrayList<>();
            list.addAll(folderItems);
            return list;
        }
    }

    @Override
    public boolean shouldDeliverList(boolean success, List<BaseItem> items) {
        // The list is kept even when the load failed, but it is written to storage only on
        // success, so a failed load never wipes the stored folders.
        cachedItems = items;
        if (success) {
            FileFolderService.getInstance(getHostContext()).replaceDepartmentItems(getDepartment(), items);
        }
        return super.shouldDeliverList(success, items);
    }

    @Override
    public Object loadFromLibrary() {
        return loadAll();
    }

}
