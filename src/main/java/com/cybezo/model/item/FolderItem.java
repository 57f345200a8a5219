/*
 * Extends the shared item fields with collaboration flags and a folder type string, and from them
 * tells whether a folder counts as a collaboration, external collaboration or department folder.
 * createRoot builds a folder object with id 0 and only name and type set. clone and update carry
 * the extra fields along with the base ones.
 */
package com.cybezo.model.item;

/**
 * Java bean object to handle folder with server at android side.
 */

public class FolderItem extends BaseItem implements Cloneable{

    /**
     * Sets type to "folder" so isFolder is true and the typed id is "folder_0"; every other field
     * stays at its default.
     */
    public static FolderItem createRoot(String name) {
        FolderItem item = new FolderItem();
        item.id = 0;
        item.name = name;
        item.type = "folder";
        return item;
    }
    /**
    是否是用户被邀请的协助夹（其他协助夹则为false，非协助夹为null)
     */
    protected Boolean is_invited_collab_folder;
    /**
     * Null means absent; isExternalCollabFolder reads null as false, while the getter returns the
     * raw Boolean.
     */
    protected Boolean is_external_collab_folder;

    protected Boolean is_owned_collab_folder;

    /**
     * Holds a FOLDER_TYPE constant's name as a plain string and is compared by name.
     */
    protected String folder_type;

    public String getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }

    /**
     * 是否是外部协助夹
     * @return
     */
    public Boolean getIs_external_collab_folder() {
        return is_external_collab_folder;
    }

    public void setIs_external_collab_folder(Boolean is_external_collab_folder) {
        this.is_external_collab_folder = is_external_collab_folder;
    }

    /**
     * 协作夹:1)被邀请的协作夹 2)自己拥有的协作夹
     * @return
     */
    public boolean isCollaberFolder(){
        // Null flags count as false, and the external flag is not consulted here.
        return (is_invited_collab_folder != null&&is_invited_collab_folder)||(is_owned_collab_folder!=null&&is_owned_collab_folder);
    }
    public boolean isExternalCollabFolder(){
        return is_external_collab_folder != null&&is_external_collab_folder;
    }
    public Boolean getIs_invited_collab_folder() {
        return is_invited_collab_folder;
    }

    public void setIs_invited_collab_folder(Boolean is_invited_collab_folder) {
        this.is_invited_collab_folder = is_invited_collab_folder;
    }

    /**
     * Unboxes with null read as false, unlike the invited getter, which returns the raw Boolean.
     */
    public boolean getIs_owned_collab_folder() {
        return is_owned_collab_folder!=null?is_owned_collab_folder:false;
    }

    public void setIs_owned_collab_folder(Boolean is_owned_collab_folder) {
        this.is_owned_collab_folder = is_owned_collab_folder;
    }
    public boolean isDepartmentFolder(){
        // Only department_common and department_main match; normal, null or any other string gives
        // false.
        return folder_type!=null&&(folder_type.equals(FOLDER_TYPE.department_common.name())||folder_type.equals(FOLDER_TYPE.department_main.name()));
    }
    public enum FOLDER_TYPE {
        normal,
        department_main,
        department_common
    }

    @Override
    public FolderItem clone() throws CloneNotSupportedException {
        // Called only for the Cloneable check; the copy is built by hand below.
        super.clone();
        // Shallow copy like FileItem.clone: owned_by, the three share flags, space, last_used,
        // path and is_follow are left at their defaults.
        FolderItem folderItem=new FolderItem();
        folderItem.id=id;
        folderItem.parent_folder_id=parent_folder_id;
        folderItem.type=type;
        folderItem.name=name;
        folderItem.size=size;
        folderItem.created_at=created_at;
        folderItem.modified_at=modified_at;
        folderItem.permissions=permissions;
        folderItem.description=description;
        folderItem.is_frequently_used=is_frequently_used;
        folderItem.in_trash=in_trash;
        folderItem.shared=shared;
        folderItem.user_id=user_id;
        folderItem.deleted_at=deleted_at;
        folderItem.tags=tags;
        folderItem.lock_user=lock_user;
        folderItem.full_space=full_space;
        folderItem.action_status=action_status;
        folderItem.is_invited_collab_folder=is_invited_collab_folder;
        folderItem.is_owned_collab_folder=is_owned_collab_folder;
        folderItem.is_external_collab_folder=is_external_collab_folder;
        folderItem.folder_type=folder_type;
        return folderItem;
    }
    @Override
    public void update(BaseItem item) {
        // Folder fields are copied only when the source is a FolderItem; otherwise this item keeps
        // its own.
        super.update(item);
        if(item instanceof FolderItem){
            this.is_invited_collab_folder=((FolderItem) item).is_invited_collab_folder;
            this.is_owned_collab_folder=((FolderItem) item).is_owned_collab_folder;
            this.is_external_collab_folder=((FolderItem) item).is_external_collab_folder;
            this.folder_type=((FolderItem) item).folder_type;
        }
    }
}
