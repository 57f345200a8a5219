/*
 * Supplies the BaseItem contents of one folder in a space, either one page at a time over the
 * network or all at once from the local database. The constructor fixes the folder and space and
 * applies the saved sort.
 */
package com.cybezo.folderlist.common;

import android.content.Context;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.GroupDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.taskpoll.PageResultBundle;
import com.cybezo.utils.SettingProvider;

import java.util.List;

/**
 * 文件夹数据获取器
 */

public class FolderDataObtainer extends GroupDataObtainer<BaseItem> {
    protected Context context;
    protected long folderId;
    protected SpaceType spaceType;

    public FolderDataObtainer(BasePageInterface pageInterface, long folderId, SpaceType spaceType) {
        super(pageInterface);
        context = pageInterface.getContext();
        this.folderId = folderId;
        this.spaceType = spaceType;
        // Applies the sort order stored in settings for the host context.
        setSort(SettingProvider.getSavedSort(getHostContext()));
    }

    /**
     * 从网络请求数据
     *
     * @param collectionId 集合ID
     * @param type         网络请求使用的空间类型
     */
    protected DataTypes.BaseItems fetchItems(long collectionId, String type, int pageIndex, int pageSize) throws NetworkException {
        return NetworkManager.getOrCreateInstance(context).getFolderItems(collectionId, type, pageIndex, pageSize);
    }

    @Override
    public PageResultBundle<BaseItem> loadPage(int pageIndex, int pageSize, boolean isDeepRefresh) {
        PageResultBundle<BaseItem> pageResult;
        try {
            // The space's network type selects the listing. A NetworkException goes to
            // onNetworkError and is replaced by an empty bundle, so callers get a result instead
            // of an exception.
            pageResult = toPageResult(fetchItems(folderId, spaceType.getNetType(), pageIndex, pageSize));
        } catch (NetworkException e) {
            onNetworkError(e);
            pageResult = new PageResultBundle<>();
        }

        return pageResult;
    }

    /**
     * 解析数据
     */
    public PageResultBundle<BaseItem> toPageResult(DataTypes.BaseItems result) {
        // A null response gives an empty bundle; otherwise the bundle holds children_count, the
        // item count and the parsed items.
        if (null != result)
            return new PageResultBundle<>(result.children_count, result.getItemCount(), result.getItems(false));
        else
            return new PageResultBundle<>();
    }

    /**
     * FIXME merge these tow interfaces or not.
     */
    @Override
    public List<BaseItem> loadAll() {
        // Reads the folder's items through the database service using the space's database type,
        // with null as the last argument.
        return FileFolderService.getInstance(context).getItemsBySpace(folderId, spaceType.getDbType(), null);
    }


    /**
     * Uses the same local database items as loadAll.
     */
    @Override
    public Object loadFromLibrary() {
        return loadAll();
    }

}
