/*
 * Holds the fields shared by file and folder items and converts parts of them to and from flat
 * strings: permissions joined by semicolons, and users, tags and space type as JSON through the
 * project's JSON helper. One test, type equal to "folder", drives the typed id, bookmark type,
 * equals and hashCode, so an item's kind and id together form its identity. update copies most
 * fields from another item, and subclasses extend it and clone with their own fields.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.json.JSONIgnore;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.newinsert.INewInsert;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.List;

/**
 * Base bean for item
 */
        

public class BaseItem implements IBookMarkBean, INewInsert,Serializable {
    public  BaseItem(){
    }


    /**
     * Only unique together with the folder/file distinction, as equals and getItemTypedId show.
     */
    public long id;
    public long parent_folder_id;

    public String type;
    public String name;
    public long size;
    public long created_at;
    public long modified_at;

    public boolean is_share_disabled;

    public boolean is_share_link_public_access_disabled;
    public boolean is_share_link_download_disabled;

    /**
     * Stored as one semicolon-joined string by getPermissionsJson and split back by
     * parsePermissionsasArray.
     */
    public String[] permissions;

    public String description;

    public boolean is_frequently_used;
    public String space;

    /**
     * Boxed and may be null when absent; isInTrash reads null as false.
     */
    public Boolean in_trash;
    /**
     * The JSON helper skips it because of JSONIgnore, yet update and the subclass clones still
     * copy it.
     */
    @JSONIgnore
    @Deprecated
    public Integer shared;
    public long user_id;
    public long deleted_at;

    public long last_used;
    public List<Tag> tags;

    public User lock_user;

    public User owned_by;
    public SpaceType full_space;
    public List<BaseItem> path;

    public ActionStatus action_status;


    /**
     * Copies by reference, so tags, permissions and users end up shared with the source; path,
     * space, last_used, is_follow and the newInsert flag are not copied and keep this item's
     * values.
     */
    public void update(BaseItem item) {
        this.id=item.id;
        this.parent_folder_id=item.parent_folder_id;
        this.type=item.type;
        this.name=item.name;
        this.size=item.size;
        this.created_at=item.created_at;
        this.modified_at=item.modified_at;
        this.permissions=item.permissions;
        this.description=item.description;
        this.is_frequently_used=item.is_frequently_used;
        this.user_id=item.user_id;
        this.lock_user=item.lock_user;
        this.tags=item.tags;
        this.in_trash=item.in_trash;
        this.shared=item.shared;
        this.deleted_at=item.deleted_at;
        this.owned_by=item.owned_by;
        this.is_share_disabled=item.is_share_disabled;
        this.is_share_link_public_access_disabled=item.is_share_link_public_access_disabled;

        this.is_share_link_download_disabled=item.is_share_link_download_disabled;
        this.full_space=item.full_space;

        this.action_status=item.action_status;
    }
    /**
     * Prefixing the kind keeps a folder and a file with the same number apart: id 42 gives
     * "folder_42" or "file_42".
     */
    public String getItemTypedId(){
        return isFolder()?"folder_"+id:"file_"+id;
    }
    public Boolean getIn_trash() {
        return in_trash;
    }

    public boolean isInTrash() {
        return in_trash != null ? in_trash : false;
    }

    public void setIn_trash(Boolean in_trash) {
        this.in_trash = in_trash;
    }

    public Integer getShared() {
        return 0;
    }
    public void setShared(Integer shared) {
        this.shared = shared;
    }

    public Long getDeleted_at() {
        return deleted_at;
    }

    /**
     * The parameter is unboxed into a primitive, so passing null throws NullPointerException.
     */
    public void setDeleted_at(Long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }


    public boolean is_follow() {
        return is_follow;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean is_follow;
    /**
     * Null or empty input returns null, and any parse exception is swallowed into null, so callers
     * cannot tell bad JSON from no input.
     */
    public List<Tag> convertJsonToTags(String json) {
        try {
            if (json == null||"".equals(json))
                return null;
            List<Tag> tagBeansList = JSON.parseList(json,Tag.class);
            return tagBeansList;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns an empty string rather than null when tags is null; convertJsonToTags maps that
     * empty string back to null.
     */
    public String convertTagsToJson() {
        String json = "";
        if (tags != null) {
            json = JSON.toJson(tags);
        }
        return json;
    }

    public boolean isFolder() {
        return type != null&&"folder".equals(type);
    }
    /**
     * The result is semicolon-joined, not JSON: ["read","write"] gives "read;write" with no
     * trailing separator, and a null or empty array gives "".
     */
    public String getPermissionsJson(){
        StringBuilder builder=new StringBuilder();
        if(permissions!=null) {
            for (int i = 0; i < permissions.length; i++) {
                builder.append(permissions[i]);
                if(i<permissions.length-1)
                    builder.append(";");
            }
        }
        return builder.toString();
    }
    /**
     * Replaces owned_by only when the input is non-empty, otherwise keeps the current value; the
     * return value is always null.
     */
    public String jsonToOwned_by(String owned_by){
        if(!TextUtils.isEmpty(owned_by))
        this.owned_by=JSON.fromJson(owned_by,User.class);
        return null;
    }
    public String parseOwned_by(){
        return owned_by!=null?JSON.toJson(owned_by):null;
    }
    public String parseLockUser(){
        return lock_user!=null?JSON.toJson(lock_user):null;
    }
    public void jsonToLockuser(String lockuser){
        if(!TextUtils.isEmpty(lockuser))
          lock_user=JSON.fromJson(lockuser,User.class);
    }
    /**
     * Reverses getPermissionsJson: "read;write" gives ["read","write"], while null or "" gives
     * null rather than an empty array.
     */
    public String[] parsePermissionsasArray(String permission)
    {
        return (permission==null||"".equals(permission))?null:permission.split(";");
    }
    /**
     * Runs the stored array through the String[] overload below.
     */
    public Permissions[] parsePermissions(){
        return parsePermissions(permissions);
    }
    /**
     * Parses permission names
     * @param permissionjson permission names joined by ;
     * @return   permissions
     */
    public Permissions[] parsePermissions(String permissionjson)
    {
        // Null or empty input gives null; otherwise each semicolon-separated name goes through
        // Permissions.valueOf, unlike the array overload below, which uses Permissions.create.
        if(permissionjson!=null&&!"".equals(permissionjson)){
             String[] permission=permissionjson.split(";");
             if(permission!=null&&permission.length>0){
                 Permissions[] permissions=new Permissions[permission.length];
                 for(int i=0;i<permission.length;i++){
                     permissions[i]=Permissions.valueOf(permission[i]);
                 }
                 return permissions;
             }
        }
        return null;
    }
    public Permissions[] parsePermissions(String[] permissions){
       // Null or zero-length input gives null; otherwise the result keeps the input's length and
       // order.
       if(permissions!=null&&permissions.length>0){
           Permissions[] permissionsarray=new Permissions[permissions.length];
           for(int i=0;i<permissions.length;i++){
               permissionsarray[i]=Permissions.create(permissions[i]);
           }
           return permissionsarray;
       }
       return null;
    }
    public String parseSpaceType(){
        return full_space!=null?JSON.toJson(full_space):null;
    }
    /**
     * Empty input leaves full_space unchanged, and the current value, possibly null, is returned
     * either way.
     */
    public SpaceType jsonToSpaceType(String space){
        if(!TextUtils.isEmpty(space))
           full_space= JSON.fromJson(space, SpaceType.class);
        return full_space;
    }
    /**
     * Reads the database type of full_space and ignores the separate space string field.
     */
    public String getSpaceType(){
        return full_space!=null?full_space.getDbType():null;
    }
    /**
     * A bookmark mark is stored as the frequently-used flag.
     */
    @Override
    public void setMarked(boolean mark) {
        this.is_frequently_used = mark;
    }


    @Override
    public long getItemId() {
        return id;
    }

    /**
     * Two items are equal when both are folders or both are files and their ids match. hashCode is
     * derived from the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseItem) {
            BaseItem item = (BaseItem) o;
            return item.isFolder() == this.isFolder() && item.id == this.id;
        }else{
            // Any non-BaseItem, null included, falls back to identity, so the result is false.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits and then mixes in the folder bit: id 5 gives 31*5+1=156
        // as a folder and 155 as a file.
        int result = (int) (id ^ (id >>> 32));
        return 31 * result + (isFolder() ? 1 : 0);
    }

    @Override
    public BookMarkType getBookMarkType() {
        return isFolder() ? BookMarkType.folder : BookMarkType.file;
    }



    /**
     * Held only on this object; update and the subclass clones do not carry it over.
     */
    private  boolean isNewInsert=false;
    @Override
    public boolean isNewInsert() {
        return isNewInsert;
    }

    @Override
    public void setNewInsert(boolean isNewInsert) {
        this.isNewInsert=isNewInsert;
    }
}
