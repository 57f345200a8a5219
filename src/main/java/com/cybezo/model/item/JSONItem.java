/*
 * Flat wire form of an item that holds both file and folder fields at once, plus a parent link and
 * fields such as hit_word, hit_num, highlighted_name, content and spaceType that the converters do
 * not carry over. convertItem builds a FolderItem or FileItem from the type string and converts
 * the path ancestors the same way, recursively, and jsonItemToBaseItem does this for whole lists.
 * updateItem copies back from a model item or another JSONItem. Equality uses type plus id, and
 * equalsItem applies that rule to model items too.
 */
package com.cybezo.model.item;

import com.cybezo.json.JSON;
import com.cybezo.json.JSONIgnore;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JSONItem implements IBookMarkBean,Serializable {
    public String folder_type;
    public Boolean is_invited_collab_folder;
    public Boolean is_owned_collab_folder;
    public Boolean is_external_collab_folder;

    public String extension_category;
    public String preview_category;

    public String file_version_key;

    public String action_type;
    public String action_user;

    /**
     * Ancestor chain; formatPath converts each entry into a model item.
     */
    public List<JSONItem> path;
    public long id;
    public long parent_folder_id;
    /**
     * Not read by any converter; getParent is its only reader.
     */
    public JSONItem parent;
    public String description;
    public String type;
    public String name;
    public long size;
    public long created_at;
    public long modified_at;

    public boolean is_share_disabled;
    public boolean is_share_link_public_access_disabled;
    public boolean is_share_link_download_disabled;

    public String[] permissions;
    public boolean is_frequently_used;
    @JSONIgnore
    @Deprecated
    public Integer shared;
    public long user_id;
    public Boolean in_trash;
    public long last_used;
    public List<Tag> tags;
    public long deleted_at;
    public String hit_word;
    public String spaceType;

    public int hit_num;
    public User owned_by;
    public User lock_user;

    public String content;
    public SpaceType full_space;
    public String highlighted_name;
    /**
     * Passed through as boxed values, null included; FileItem's getters later read null as false.
     */
    public Boolean median_thumbnail_generated;
    public Boolean small_thumbnail_generated;
    public ActionStatus action_status;
    public boolean is_deleted;
    public int comments_count=0;
    public boolean is_follow;
    /**
     * Copied only by updateItem(JSONItem), never into converted model items.
     */
    public Boolean copy_move_allowed;
    public static List<BaseItem> jsonItemToBaseItem(List<JSONItem> jsonItemList){
        // A null list gives null, not an empty list; otherwise the order is kept and a null
        // element would throw NullPointerException.
        List<BaseItem> itemList=null;
        if(jsonItemList==null)
            return  itemList;
        else{
            itemList=new ArrayList<>();
            for(JSONItem jsonItem:jsonItemList){
                itemList.add(jsonItem.convertItem());
            }
            return itemList;
        }

    }

    /**
     * Returns the spaceType string, which is separate from full_space and not copied into model
     * items.
     */
    public String getSpaceType() {
        return spaceType;
    }

    /**
     * Copies the shared fields by reference and converts path recursively through formatPath;
     * description is copied, but space and parent are not.
     */
    private void updateBaseItem(BaseItem item){
        item.id = id;
        item.parent_folder_id = parent_folder_id;

        item.type = type;
        item.name = name;
        item.size = size;
        item.created_at = created_at;
        item.modified_at = modified_at;

        item.permissions = permissions;

        item.description = description;
        item.is_frequently_used = is_frequently_used;


        item.in_trash = in_trash;

        item.shared = shared;

        item.user_id = user_id;

        item.deleted_at = deleted_at;

        item.tags = tags;

        item.lock_user = lock_user;


        item.owned_by = owned_by;
        item.is_share_disabled = is_share_disabled;

        item.is_share_link_public_access_disabled = is_share_link_public_access_disabled;

        item.is_share_link_download_disabled = is_share_link_download_disabled;

        item.full_space = full_space;
        item.path=formatPath();

        item.action_status=action_status;
        item.is_follow=is_follow;
        item.last_used=last_used;
    }
    public  BaseItem convertItem(){
        // Type "folder" gives a FolderItem; any other type, null included, gives a FileItem.
        return isFolder()?convertToFolder():convertToFile();
    }
    public  FolderItem convertToFolder(){
        FolderItem item=new FolderItem();
        updateBaseItem(item);
        item.is_invited_collab_folder=is_invited_collab_folder;
        item.is_owned_collab_folder=is_owned_collab_folder;
        item.is_external_collab_folder=is_external_collab_folder;
        item.folder_type=folder_type;
        item.is_share_link_public_access_disabled=is_share_link_public_access_disabled;
        item.is_share_link_download_disabled=is_share_link_download_disabled;
        return item;
    }

    public FileItem convertToFile() {
        FileItem item=new FileItem();
        updateBaseItem(item);
        item.comments_count=comments_count;
        item.small_thumbnail_generated=small_thumbnail_generated;
        item.median_thumbnail_generated=median_thumbnail_generated;
        item.is_deleted=is_deleted;
        item.extension_category=extension_category;
        item.preview_category=preview_category;
        item.file_version_key=file_version_key;
        item.is_share_link_public_access_disabled=is_share_link_public_access_disabled;
        item.is_share_link_download_disabled=is_share_link_download_disabled;
        return item;
    }

    public JSONItem getParent() {
        return this.parent;
    }

    /**
     * Null path gives null; each entry's convertItem calls formatPath again, so nested paths are
     * converted all the way down.
     */
    public List<BaseItem> formatPath() {
        if(this.path!=null){
            List<BaseItem> items=new ArrayList<>();
            for(JSONItem jsonItem:path){
                items.add(jsonItem.convertItem());
            }
            return items;
        }
        return null;
    }
    /**
     * A JSONItem is compared with equals; a BaseItem is compared by its exact type string and id,
     * which is stricter than BaseItem.equals, which compares only folder-ness: type "file" and id
     * 7 matches a JSONItem with the same type and id.
     */
    public boolean equalsItem(Object obj){
        if(obj instanceof JSONItem){
            return this.equals(obj);
        }else if(obj instanceof BaseItem){
            BaseItem baseItem= (BaseItem) obj;
            return baseItem.type.equals(this.type)&&baseItem.id==this.id;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Both type strings and ids must match; instanceof already rejects null.
        return o != null && o instanceof JSONItem && ((JSONItem) o).type.equals(this.type) && ((JSONItem) o).id == this.id;
    }


    /**
     * The folder or file fields are taken by casting on isFolder, so a BaseItem whose class does
     * not match its type string throws ClassCastException. full_space is overwritten only when the
     * source has one; path, spaceType and copy_move_allowed are left alone.
     */
    public void updateItem(BaseItem item){
        this.id = item.id;
        this.parent_folder_id = item.parent_folder_id;

        this.type = item.type;
        this.name = item.name;
        this.size = item.size;
        this.created_at = item.created_at;
        this.modified_at = item.modified_at;

        this.permissions = item.permissions;

        this.description = item.description;
        this.setMarked(item.is_frequently_used);


        this.in_trash = item.in_trash;

        this.shared = item.shared;

        this.user_id = item.user_id;

        this.deleted_at = item.deleted_at;

        this.tags = item.tags;

        this.lock_user = item.lock_user;


        this.owned_by = item.owned_by;
        this.is_share_disabled = item.is_share_disabled;

        this.is_share_link_public_access_disabled = item.is_share_link_public_access_disabled;

        this.is_share_link_download_disabled = item.is_share_link_download_disabled;
        if(item.full_space!=null)
            this.full_space = item.full_space;
        this.action_status=item.action_status;
        this.set_follow(item.is_follow);
        this.last_used=item.last_used;
        if(item.isFolder()){
            this.is_invited_collab_folder=((FolderItem) item).is_invited_collab_folder;
            this.is_owned_collab_folder=((FolderItem) item).is_owned_collab_folder;
            this.is_external_collab_folder=((FolderItem) item).is_external_collab_folder;
            this.folder_type=((FolderItem) item).folder_type;
        }else{
            this.small_thumbnail_generated=((FileItem) item).small_thumbnail_generated;
            this.median_thumbnail_generated=((FileItem) item).median_thumbnail_generated;
            this.is_deleted=((FileItem) item).is_deleted;
            this.extension_category=((FileItem) item).extension_category;
            this.preview_category=((FileItem) item).preview_category;
            this.file_version_key=((FileItem) item).file_version_key;
            this.comments_count=((FileItem) item).comments_count;
        }
    }

    /**
     * Copies the folder and file fields together whatever the type, plus copy_move_allowed; unlike
     * the BaseItem overload it leaves full_space, path, parent and the fields such as hit_word
     * untouched.
     */
    public void updateItem(JSONItem jsonItem){
        this.id = jsonItem.id;
        this.parent_folder_id = jsonItem.parent_folder_id;

        this.type = jsonItem.type;
        this.name = jsonItem.name;
        this.size = jsonItem.size;
        this.created_at = jsonItem.created_at;
        this.modified_at = jsonItem.modified_at;

        this.permissions = jsonItem.permissions;

        this.description = jsonItem.description;
        this.is_frequently_used = jsonItem.is_frequently_used;


        this.in_trash = jsonItem.in_trash;

        this.shared = jsonItem.shared;

        this.user_id = jsonItem.user_id;

        this.deleted_at = jsonItem.deleted_at;

        this.tags = jsonItem.tags;

        this.lock_user = jsonItem.lock_user;


        this.owned_by = jsonItem.owned_by;
        this.is_share_disabled = jsonItem.is_share_disabled;

        this.is_share_link_public_access_disabled = jsonItem.is_share_link_public_access_disabled;

        this.is_share_link_download_disabled = jsonItem.is_share_link_download_disabled;


        this.action_status=jsonItem.action_status;

            this.is_invited_collab_folder=jsonItem.is_invited_collab_folder;
            this.is_owned_collab_folder=jsonItem.is_owned_collab_folder;
            this.is_external_collab_folder=jsonItem.is_external_collab_folder;
            this.folder_type=jsonItem.folder_type;

            this.small_thumbnail_generated=jsonItem.small_thumbnail_generated;
            this.median_thumbnail_generated=jsonItem.median_thumbnail_generated;
            this.is_deleted=jsonItem.is_deleted;
            this.extension_category=jsonItem.extension_category;
            this.preview_category=jsonItem.preview_category;
            this.file_version_key=jsonItem.file_version_key;
            this.comments_count=jsonItem.comments_count;
            this.copy_move_allowed=jsonItem.copy_move_allowed;
        this.set_follow(jsonItem.is_follow);
        this.last_used=jsonItem.last_used;
    }
    public Permissions[] parsePermissions() {
        // Same mapping as BaseItem's array overload: null or empty gives null, and each name goes
        // through Permissions.create.
        if (permissions != null && permissions.length > 0) {
            Permissions[] permissionsarray = new Permissions[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                permissionsarray[i] = Permissions.create(permissions[i]);
            }
            return permissionsarray;
        }
        return null;
    }

    public String parseSpaceType() {
        return full_space != null ? JSON.toJson(full_space) : null;
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isCollaberFolder(){
        return (is_invited_collab_folder != null&&is_invited_collab_folder)||(is_owned_collab_folder!=null&&is_owned_collab_folder);
    }
    public boolean isExternalCollabFolder(){
        return  is_external_collab_folder != null&&is_external_collab_folder;
    }
    public boolean isDepartmentFolder(){
        return folder_type!=null&&(folder_type.equals(FolderItem.FOLDER_TYPE.department_common.name())||folder_type.equals(FolderItem.FOLDER_TYPE.department_main.name()));
    }
    public boolean isExternalCollabFolder(long entId){
        // && binds tighter than ||, so the result is true when the flag is set, or when an owner
        // exists whose enterprise id differs from entId: flag null, owner enterprise 3 and entId 5
        // give true.
        return is_external_collab_folder != null&&is_external_collab_folder||owned_by!=null&&entId!=owned_by.getEnterprise_id();
    }
    public boolean isFolder() {
        return "folder".equals(type);
    }

    public boolean isFavorite() {
        return is_frequently_used;
    }

    @Override
    public long getItemId() {
        return id;
    }
    @Override
    public BookMarkType getBookMarkType() {
        return isFolder()?BookMarkType.folder:BookMarkType.file;
    }
    @Override
    public void setMarked(boolean mark) {
        this.is_frequently_used = mark;
    }
}
