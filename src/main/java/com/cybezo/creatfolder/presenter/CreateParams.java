/*
 * Serializable create state passed between pages under "CreateFolder". getFolderId returns 0 when
 * no location is set, and the location's folder id otherwise.
 */
package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

class CreateParams implements Serializable {
    public String name;
    public CreateType type;
    public BaseItem item;
    public boolean locationMissing;
    public SpaceLocation location;

    public long getFolderId(){
        long folderId = 0;
        if(location != null){
            folderId = location.getFolderId();
        }
        return folderId;
    }
}
