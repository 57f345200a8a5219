/*
 * Receives an item after its follow state changed, together with the new state.
 */
package com.cybezo.folderlist.subscribe;

import com.cybezo.model.item.BaseItem;

public interface ISubscribeView {
    void onSubscribeChanged(BaseItem item, boolean subscribed);
}
