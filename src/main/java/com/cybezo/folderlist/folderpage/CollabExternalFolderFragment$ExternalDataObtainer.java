package com.cybezo.folderlist.folderpage;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;

import java.util.Collections;
import java.util.List;

/**
 * Loads the folder list of one external collaborator, first from the local store and then from the
 * network, and sorts it before it is handed to the page.
 */
abstract class ExternalDataObtainer extends TaskDataObtainer {

    DataTypes.ExternalCoactor coactor;
    protected Sort<BaseItem> sort;

    public ExternalDataObtainer(BasePageInterface basePage, DataTypes.ExternalCoactor external) {
        super(basePage);
        this.coactor = external;
        // The sort starts from the saved user preference. It can be replaced later through
        // setSort.
        setSort(SettingProvider.getSavedSort(getHostContext()));
    }

    public ExternalDataObtainer setSort(Sort<BaseItem> sort) {
        this.sort = sort;
        return this;
    }

    @Override
    public Object loadFromLibrary() {
        return loadLocalItems();
    }

    @Override
    public Object loadFromNetwork() {
        return fetchRemoteItems();
    }

    @Override
    public boolean shouldDeliver(boolean fromMemory, Object result) {
        return sortItems(fromMemory, (List<BaseItem>) result);
    }

    public boolean sortItems(boolean fromMemory, List<BaseItem> items) {
        // The list is sorted in place. With a null sort or null list it is left as loaded.
        if (sort != null && items != null) Collections.sort(items, sort.comparator());
        return true;
    }

    public List<BaseItem> loadLocalItems() {
        SpaceType type = coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user);
        return FileFolderService.getInstance(getHostContext()).getSpaceFolders(type);
    }

    public List<BaseItem> fetchRemoteItems() {
        DataTypes.FolderItemBundle bundle = null;
        try {
            // A missing enterprise or user is sent as id 0.
            bundle = NetworkManager.getOrCreateInstance(getHostContext()).getExternalEnterpriseFiles(coactor.enterprise != null ? coactor.enterprise.id : 0,
                    coactor.user != null ? coactor.user.getId() : 0);
        } catch (NetworkException e) {
            // After a network error, bundle stays null, so this returns null and the local cache
            // is left untouched.
            onNetworkError(e);
        }
        List<BaseItem> items = null;
        if (bundle != null) {
            items = bundle.getItems();
            // The cached items for this space are replaced only after a successful fetch.
            FileFolderService.getInstance(getHostContext()).replaceSpaceItems(items, coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user));
        }
        return items;
    }
}
