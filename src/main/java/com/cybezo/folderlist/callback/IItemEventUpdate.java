package com.cybezo.folderlist.callback;

import com.cybezo.model.item.BaseItem;

/**
 * 用于更新显示项通知
 */

public interface IItemEventUpdate {
    /**
     * 添加新的项
     *
     * @param items 项目
     */
    void addItems(BaseItem... items);

    /**
     * 更新列表中相同项的信息
     *
     * @param items 项目
     */
    void updateItems(BaseItem... items);


    /**
     * Notifies the list that these items should no longer be shown; takes any number of items.
     */
    void removeItems(BaseItem... items);
}
