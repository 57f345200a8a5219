/*
 * Collects what an upload needs, namely the chosen files, the target SpaceLocation and an
 * UploadType, through chainable setters, and is Serializable. isUploadReady is true only once all
 * three are present.
 */
package com.cybezo.upload;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传文件的封装类
 */
public class UploadParams implements Serializable {
    public ArrayList<UploadFileBeen> fileSelected = new ArrayList<>();
    public SpaceLocation spaceLocation;
    public UploadType uploadType;

    public UploadFileBeen getUploadFileBeen(int index) {
        // An index at or past the size gives null; a negative index still reaches get and throws.
        return fileSelected.size() > index ? fileSelected.get(index) : null;
    }

    public boolean hasFileSeledted() {
        // The null check matters because the list setter can store null.
        return fileSelected != null && fileSelected.size() > 0;
    }

    public boolean hasSpacelocationSelected() {
        return spaceLocation != null;
    }

    public boolean isUploadReady() {
        return hasFileSeledted() && hasSpacelocationSelected() && uploadType != null;
    }

    public UploadParams setFileSelected(UploadFileBeen bean) {
        // Duplicates are detected with UploadFileBeen.equals and skipped.
        if (!fileSelected.contains(bean))
            fileSelected.add(bean);
        return this;
    }

    public UploadParams setFileSelected(ArrayList<UploadFileBeen> fileSelected) {
        // Stores the given list reference itself, so later changes through either reference are
        // shared.
        this.fileSelected = fileSelected;
        return this;
    }

    public UploadParams setSpaceLocation(SpaceLocation spaceLocation) {
        this.spaceLocation = spaceLocation;
        return this;
    }

    /**
     * Only the first bean whose path equals path is updated; with no match nothing changes, and a
     * null path throws.
     */
    public UploadParams setTarget_file_id(String path, long file_id) {
        for (UploadFileBeen b : fileSelected) {
            if (path.equals(b.getPath())) {
                b.setTarget_file_id(file_id);
                break;
            }
        }
        return this;
    }

    public UploadParams setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
        return this;
    }
}
