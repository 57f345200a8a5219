/*
 * Holds one file to upload: a required path, a display name and a target file id that is -1 unless
 * given. The static build turns a list of paths into entries through the path-only constructor,
 * whose name comes from SystemHelper.getFileName. Equality compares path and target id but never
 * the name.
 */
package com.cybezo.model;

import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadFileBeen implements Serializable {
    private String path, name;
    private long target_file_id = -1;

    public UploadFileBeen(String path) {
        // Routes through the two-argument constructor, so the entry gets a derived name and target
        // id -1.
        this(path, -1L);
    }

    public UploadFileBeen(String path, String name, long target_file_id) {
        if (path == null) throw new NullPointerException("path");
        this.path = path;
        this.name = name;
        this.target_file_id = target_file_id;
    }

    /**
     * The path is not null-checked here, unlike the three-argument constructor.
     */
    public UploadFileBeen(String path, long targetFileId) {
        this.path = path;
        this.name = SystemHelper.getFileName(path);
        this.target_file_id = targetFileId;
    }

    public static ArrayList<UploadFileBeen> build(List<String> paths) {
        ArrayList<UploadFileBeen> result = new ArrayList<UploadFileBeen>();
        // A null list gives an empty list, never null.
        if (paths != null) {
            for (String path : paths) {
                result.add(new UploadFileBeen(path));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries match only when both path and target id match, so entries that differ just
        // in name are equal.
        return o instanceof UploadFileBeen &&
                ((UploadFileBeen) o).getPath().equals(path) &&
                ((UploadFileBeen) o).target_file_id == target_file_id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        if (path == null) throw new NullPointerException("path");
        this.path = path;
    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }
}
