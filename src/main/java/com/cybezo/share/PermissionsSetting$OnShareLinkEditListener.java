package com.cybezo.share;

import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.ShareAction;

public interface PermissionsSetting$OnShareLinkEditListener {
    /**
     * Called after every edit. hasUnsavedChanges covers only the due-time and password switch
     * states.
     */
    public void onShareLinkEdited(DataTypes.ShareAction originLink, DataTypes.ShareAction newLink, boolean hasUnsavedChanges);
}
