/*
 * Callback through which trash pages ask their host to refresh its action-bar actions.
 */
package com.cybezo.folderlist.trash;

public interface UpdateActionInterface {
    void updateActions();
}
