package com.cybezo.baseutils;

import android.content.Context;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.FileType;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What kind of icon an item gets, whether it has a thumbnail, and the shown names of collaborator
 * roles.
 */
public class FileIconUtils {

    /**
     * Folders by kind (department, external collaboration, collaboration, shared, plain); files by
     * the extension of their name.
     */
    public static FileType getFileType(BaseItem item) {
        if (item == null) {
            return FileType.unknown;
        }
        // An item flagged as a folder that is not a FolderItem gets the plain folder icon.
        if (item instanceof FolderItem || item.isFolder()) {
            if (item instanceof FolderItem) {
                FolderItem folder = (FolderItem) item;
                // The order of the checks decides the icon when a folder is of several kinds; the
                // first match wins.
                if (folder.isDepartmentFolder()) {
                    return FileType.department_folder;
                }
                if (folder.isExternalCollabFolder()) {
                    return FileType.external_collab_folder;
                }
                if (folder.isCollaberFolder()) {
                    return FileType.collab_folder;
                }
            }
            return FileType.folder;
        }
        return getFileTypeByName(item.name);
    }

    public static FileType getFileTypeByName(String name) {
        return name == null ? FileType.unknown : FileType.getFileType(SystemHelper.getExtension(name));
    }

    /**
     * Only files whose server-side small thumbnail exists show one.
     */
    public static boolean canShowThumbnail(Context context, BaseItem item) {
        // instanceof is false for null, so a null item shows no thumbnail.
        return item instanceof FileItem && ((FileItem) item).getSmall_thumbnail_generated();
    }

    /**
     * The files of the list that the image browser can show, in list order.
     */
    public static ArrayList<FileItem> filterPreviewableFiles(List<BaseItem> items) {
        ArrayList<FileItem> files = new ArrayList<>();
        if (items != null) {
            for (BaseItem item : items) {
                // The cast holds only if isPreviewable accepts FileItems alone; any other type
                // throws ClassCastException here.
                if (CybezoFileCache.isPreviewable(item)) {
                    files.add((FileItem) item);
                }
            }
        }
        return files;
    }

    /**
     * The shown name of a role; "" for an unknown one.
     */
    public static String getRoleName(Context context, CollaberRole role) {
        // Switching on a null role throws NullPointerException.
        switch (role) {
            case owner:
                return context.getString(R.string.owner);
            case coowner:
                return context.getString(R.string.coowner);
            case editor:
                return context.getString(R.string.editor);
            case viewer:
                return context.getString(R.string.viewer);
            case previewer:
                return context.getString(R.string.previewer);
            case uploader:
                return context.getString(R.string.uploader);
            case previewer_uploader:
                return context.getString(R.string.previewer_uploader);
            case viewer_uploader:
                return context.getString(R.string.viewer_uploader);
            default:
                return "";
        }
    }

    /**
     * The role whose shown name is roleName; unknow when none matches.
     */
    public static CollaberRole parseCollaberRole(Context context, String roleName) {
        // Names are compared in their localized form, so roleName must come from getRoleName under
        // the same locale. A null roleName matches nothing.
        for (CollaberRole role : CollaberRole.values()) {
            if (role != CollaberRole.unknow && getRoleName(context, role).equals(roleName)) {
                return role;
            }
        }
        return CollaberRole.unknow;
    }
}
