/*
 * Holds a folder item with its child listing and shared link.
 */
package com.cybezo.model;

import com.cybezo.model.item.JSONItem;

public class Folder extends JSONItem {
    private DataTypes.FolderChildren children;
    private DataTypes.SharedLink shared_link;

    /**
     * A root folder is marked by id 0, an empty name and type "folder".
     */
    public static Folder newRootFolder(){
        Folder root =new Folder();
        root.id=0;
        root.name="";
        root.type= "folder";
        return root;
    }

    public DataTypes.FolderChildren getChildren() {
        return children;
    }

    public void setChildren(DataTypes.FolderChildren children) {
        this.children = children;
    }

    public DataTypes.SharedLink getShared_link() {
        return shared_link;
    }

    public void setShared_link(DataTypes.SharedLink shared_link) {
        this.shared_link = shared_link;
    }
}
