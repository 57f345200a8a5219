/*
 * Holds the local transfer record of one file, downloaded or uploaded, wrapping a FileItem whose
 * name, size, dates and parent folder are read and written through this object. Most constructors
 * take a sequence number from a static counter, and equals prefers that number over the file id.
 * The state string holds a Transport_State name: the is* checks compare against those names, and
 * setState stamps updateTime when the state changes. Upload records are built from a local path
 * and carry a target file id, while download records are built from an existing FileItem.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.FileType;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.io.Serializable;

/**
 * Local state of a file that is downloaded or uploaded.
 */
public class LocalItem implements Serializable {

    /**
     * Shared by every instance in the process and bumped by each constructor that assigns an
     * index; being static it is not serialized, and it starts again at 0 whenever the class loads.
     */
    public static Long CURRENT_INDEX = 0l;

    private Long index;
    private String path;
    /**
     * Stays -1 when no target file is given, which is the value the three-argument upload
     * constructor passes.
     */
    private long target_file_id = -1;
    private FileItem fileitem;
    private Long file_id;
    private String kind;
    private String format;
    private String state;
    private String file_version_key;
    public long currentCount;
    public long total;
    private long updateTime;

    public LocalItem() {

    }

    public LocalItem(FileItem fileItem) {
        this(fileItem, true);
    }

    /**
     * With needChangeIndex false the index stays null, so equals falls back to comparing file ids.
     * The record starts in download_waitting with updateTime set to now.
     */
    public LocalItem(FileItem fileItem, boolean needChangeIndex) {
        if (needChangeIndex) {
            index = CURRENT_INDEX++;
        }
        this.file_id = fileItem.id;
        this.format = fileItem.getPreviewType();
        this.fileitem = fileItem;
        this.state = Transport_State.download_waitting.name();
        this.updateTime = System.currentTimeMillis();

    }

    /**
     * No FileItem is attached here, so name, size and the other delegated getters return their
     * null or -1 defaults until setFileitem is called.
     */
    public LocalItem(Long fileId) {
        index = CURRENT_INDEX++;
        this.file_id = fileId;
    }

    /**
     * new upload item
     */
    public LocalItem(String path, long parent_folder_id, long targetFileId, String itemName) {
        // The FileItem is created before the setters run because each of them writes into it and
        // does nothing while it is null.
        index = CURRENT_INDEX++;
        this.path = path;
        fileitem = new FileItem();
        setParent_folder_id(parent_folder_id);
        setTarget_file_id(targetFileId);

        // Name, size and modified time are filled only for a non-empty itemName. State is left
        // null here, so the first setState call does not stamp updateTime.
        if (!TextUtils.isEmpty(itemName)) {
            setName(itemName);

            setSize(SystemHelper.getFileSize(path));

            setModified_at(SystemHelper.getCurrentTime());
        }
    }

    /**
     * new upload item
     */
    public LocalItem(String path, long parent_folder_id, String itemName) {
        this(path, parent_folder_id, -1, itemName);
    }

    public static long getCurrentTimeSap() {
        // Gives seconds since the epoch; integer division drops the milliseconds, so 1500 ms gives
        // 1.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LocalItem) {
            LocalItem pop = (LocalItem) o;
            // Matching non-null indexes decide equality first. Otherwise the two count as equal
            // only when both indexes are null and the file ids match, and the other object's file
            // id must then be non-null.
            if (pop.getIndex() != null && pop.getIndex().equals(index)) {
                return true;
            } else {
                return pop.getIndex() == null && pop.getIndex() == getIndex() && pop.getFile_id().equals(getFile_id());
            }
        }
        return false;
    }

    public Long getCreated_at() {
        return fileitem != null ? fileitem.created_at : -1;
    }

    public String getExtension_category() {
        return fileitem != null ? fileitem.getPreview_category() : null;
    }

    public FileItem getFileItem() {
        return fileitem;
    }

    public Long getFile_id() {
        return file_id;
    }

    public String getFile_version_key() {
        // Copied from the FileItem on the first read and cached. A value set through
        // setFile_version_key is returned instead.
        if (file_version_key == null && fileitem != null) {
            file_version_key = fileitem.getFile_version_key();
        }
        return file_version_key;
    }

    public String getFormat() {
        return format;
    }

    public Long getIndex() {
        return index;
    }

    public String getKind() {
        return kind;
    }

    public Long getModified_at() {
        return fileitem != null ? fileitem.modified_at : -1;
    }

    public String getName() {
        return fileitem != null ? fileitem.name : null;
    }

    public Long getParent_folder_id() {
        return fileitem != null ? fileitem.parent_folder_id : null;
    }

    public String getPath() {
        return path;
    }

    public String getPreview_category() {
        return fileitem != null ? fileitem.getPreview_category() : null;
    }

    public Long getSize() {
        return fileitem != null ? fileitem.size : -1;
    }

    public String getState() {
        return state;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the text after the last dot, trimmed: "report.final.pdf" has its last dot at index
     * 12 and gives "pdf". A name with no dot, or with only a leading dot as in ".profile" (dot at
     * index 0), gives null, and a trailing dot gives an empty string.
     */
    public String getUploadFileProfix() {
        String fileName = getName();
        if (!TextUtils.isEmpty(fileName)) {
            int dotPosition = fileName.lastIndexOf(".");
            if (dotPosition > 0) {
                return fileName.substring(dotPosition + 1).trim();
            }
        }
        return null;
    }

    public boolean hasSmall_thumbnail_generated() {
        return fileitem != null && fileitem.getSmall_thumbnail_generated();
    }

    public boolean isOfflineFault() {
        return Transport_State.download_fault.name().equals(state);
    }

    public boolean isOfflineSuccess() {
        return Transport_State.download_success.name().equals(state);
    }

    public boolean isUploadFault() {
        return Transport_State.upload_fault.name().equals(state);
    }

    /**
     * True for any of the five upload states; download states and a null state give false.
     */
    public boolean isUploadItem() {
        boolean isUploadTransportFile = Transport_State.upload_ready.name().equals(state)
                || Transport_State.uploading.name().equals(state)
                || Transport_State.upload_fault.name().equals(state)
                || Transport_State.upload_success.name().equals(state)
                || Transport_State.upload_waitting.name().equals(state);
        return isUploadTransportFile;
    }

    public boolean isUploadSuccess() {
        return Transport_State.upload_success.name().equals(state);
    }

    public void setCreated_at(Long created_at) {
        if (fileitem != null) {
            fileitem.created_at = created_at;
        }
    }

    public void setExtension_category(String extension_category) {
        if (fileitem != null) {
            fileitem.setExtension_category(extension_category);
        }
    }

    public void setFile_id(Long file_id) {
        this.file_id = file_id;
        // Keeps the wrapped FileItem's id in step with file_id.
        if (fileitem != null) {
            fileitem.id = file_id;
        }
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public void setFileitem(FileItem fileitem) {
        this.fileitem = fileitem;
        // The argument must be non-null. The id and format are refreshed from it, overwriting
        // earlier values.
        file_id = fileitem.id;
        format = fileitem.getPreviewType();
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIndex(Long index) {
        this.index = index;

    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setModified_at(Long modified_at) {
        if (fileitem != null) {
            fileitem.modified_at = modified_at;
        }
    }

    public void setName(String name) {
        if (fileitem != null) {
            fileitem.name = name;
        }
    }

    public void setParent_folder_id(long parent_folder_id) {
        if (fileitem != null) {
            fileitem.parent_folder_id = parent_folder_id;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreview_category(String preview_category) {
        if (fileitem != null) {
            fileitem.setPreview_category(preview_category);
        }
    }

    public void setShared(Integer shared) {
        if (fileitem != null) {
            fileitem.setShared(shared);
        }
    }

    public void setSize(long size) {
        if (fileitem != null) {
            fileitem.size = size;
        }
    }

    public void setState(String state) {
        // updateTime moves only when an existing state is replaced by a different one. The first
        // assignment from null, and a repeat of the same state, leave it as is.
        if (this.state == null || this.state.equals(state)) {
            this.state = state;
        } else {
            this.state = state;
            this.updateTime = System.currentTimeMillis();
        }

    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }

    public boolean shouldShowIconByPath() {
        String postfix = getUploadFileProfix();
        // True only when a path is set, the file exists on disk and its extension passes
        // FileType.isImageDeviceSupport.
        return getPath() != null
                && new File(getPath()).exists() && FileType.isImageDeviceSupport(postfix);
    }

    @Override
    public String toString() {
        return index + " " + path + " " + getName();
    }


}
