/*
 * Extends the trash view with refreshing, a title and a list of external coactors.
 */
package com.cybezo.folderlist.trash.view;

import com.cybezo.model.DataTypes.ExternalCoactor;

import java.util.List;

public interface ITrashExternalView extends ITrashView {
    void refreshExternal();

    String getExternalTitle();

    void showExternalCoactors(List<ExternalCoactor> list);
}
