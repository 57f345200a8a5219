/*
 * Pairs a file id and last-used time with an optional FileItem. The derived getters read through
 * that item and fall back to null, an empty name or false when it is absent.
 */
package com.cybezo.model.item;

import com.cybezo.model.SpaceType;

import java.io.Serializable;
import java.util.List;

public class RecentItem implements Serializable {
    private long fileId;
    private long last_used;
    public FileItem fileItem;

    public RecentItem() {
    }

    public RecentItem(long fileId, long last_used, FileItem fileItem) {
        this.fileId = fileId;
        this.last_used = last_used;
        this.fileItem = fileItem;
    }

    public List<BaseItem> formatPath() {
        return fileItem != null ? fileItem.path : null;
    }

    public long getFileId() {
        return fileId;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public SpaceType getFullSpace() {
        return fileItem != null ? fileItem.full_space : null;
    }

    public long getLast_used() {
        return last_used;
    }

    /**
     * Returns an empty string rather than null when no item is attached, unlike formatPath and
     * getFullSpace.
     */
    public String getName() {
        return fileItem != null ? fileItem.name : "";
    }

    public boolean is_frequently_used() {
        return fileItem != null ? fileItem.is_frequently_used : false;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public void setLast_used(long last_used) {
        this.last_used = last_used;
    }
}
