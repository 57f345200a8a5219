package com.cybezo.share;

import com.cybezo.model.DataTypes;

/**
 * Actions on an item's share link, reported by the share page and the link list to their host.
 */
public interface OnOperateShareLinkListener {

    /**
     * Takes no link argument because none exists yet; edit and delete receive the link acted on.
     */
    void onCreateShareLink();

    void onEditPermission(DataTypes.SharedLink link);

    void onDeleteShareLink(DataTypes.SharedLink link);
}
