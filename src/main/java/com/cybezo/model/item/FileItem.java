/*
 * Extends the shared item fields with data only files have: thumbnail flags, a deletion flag,
 * extension and preview categories, a version key and a comment count. getPreviewType picks the
 * preview category and falls back to the extension category. clone and update both carry these
 * extra fields along with the base ones.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

/**
 * Java bean object to handle file with server at android side.
 */

public class FileItem extends BaseItem implements Cloneable {
    /**
     * Boxed so an absent value stays null; the getters below turn null into false.
     */
    Boolean small_thumbnail_generated;
    Boolean median_thumbnail_generated;
    boolean is_deleted;

    protected String extension_category;
    protected String preview_category;

    public String getPreviewType(){
        // A null or empty preview category falls back, so preview "" with extension "image" gives
        // "image".
        return !TextUtils.isEmpty(preview_category)?preview_category:extension_category;
    }

    public String getPreview_category() {
        return preview_category;
    }

    public void setPreview_category(String preview_category) {
        this.preview_category = preview_category;
    }

    protected String file_version_key;
    protected int comments_count=0;

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public boolean getSmall_thumbnail_generated() {
        return small_thumbnail_generated!=null?small_thumbnail_generated:false;
    }

    public void setSmall_thumbnail_generated(Boolean small_thumbnail_generated) {
        this.small_thumbnail_generated = small_thumbnail_generated;
    }

    public boolean getMedian_thumbnail_generated() {
        return median_thumbnail_generated!=null?median_thumbnail_generated:false;
    }

    public void setMedian_thumbnail_generated(Boolean median_thumbnail_generated) {
        this.median_thumbnail_generated = median_thumbnail_generated;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getExtension_category() {
        return extension_category;
    }

    public void setExtension_category(String extension_category) {
        this.extension_category = extension_category;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    @Override
    public FileItem clone() throws CloneNotSupportedException {
        // Called only so the Cloneable check runs; its result is discarded and a new FileItem is
        // filled in field by field.
        super.clone();
        // Shallow copy: tags, permissions and users are shared with the original, while owned_by,
        // the three share flags, space, last_used, path and is_follow are left at their defaults.
        FileItem fileItem=new FileItem();
        fileItem.id=id;
        fileItem.parent_folder_id=parent_folder_id;
        fileItem.type=type;
        fileItem.name=name;
        fileItem.size=size;
        fileItem.created_at=created_at;
        fileItem.modified_at=modified_at;
        fileItem.permissions=permissions;
        fileItem.description=description;
        fileItem.is_frequently_used=is_frequently_used;
        fileItem.in_trash=in_trash;
        fileItem.shared=shared;
        fileItem.user_id=user_id;
        fileItem.deleted_at=deleted_at;
        fileItem.tags=tags;
        fileItem.lock_user=lock_user;
        fileItem.full_space=full_space;
        fileItem.action_status=action_status;
        fileItem.small_thumbnail_generated=small_thumbnail_generated;
        fileItem.median_thumbnail_generated=median_thumbnail_generated;
        fileItem.is_deleted=is_deleted;
        fileItem.extension_category=extension_category;
        fileItem.preview_category=preview_category;
        fileItem.file_version_key=file_version_key;
        fileItem.comments_count=comments_count;
        return fileItem;
    }

    @Override
    public void update(BaseItem item) {
        // Base fields are always copied; the file fields only when the source is a FileItem, so
        // updating from a FolderItem keeps this item's file data.
        super.update(item);
        if(item instanceof FileItem){
            this.small_thumbnail_generated=((FileItem) item).small_thumbnail_generated;
            this.median_thumbnail_generated=((FileItem) item).median_thumbnail_generated;
            this.is_deleted=((FileItem) item).is_deleted;
            this.extension_category=((FileItem) item).extension_category;
            this.preview_category=((FileItem) item).preview_category;
            this.file_version_key=((FileItem) item).file_version_key;
            this.comments_count=((FileItem) item).comments_count;
        }
    }


}
