/*
 * Static helpers that fill list-row views for files, folders, recent entries and spaces. Each
 * setter takes a Context for resources and a target view that may be null, in which case it does
 * nothing; setParentPath and setRecentPath read their item argument without a null check.
 * Permission state comes from PermissionsManager.isUnrestricted on the item's parsed permissions.
 * When it is true, the path and detail setters show the no-permission description and setFileIcon
 * shows the plain type icon. setParentPath and setRecentPath both fall back to getSpaceName to
 * label the top of a path.
 */
package com.cybezo.folderlist.holder.holdertools;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.FileType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.util.ArrayList;
import java.util.List;

public class ItemHolderTools {
    /**
     * Maps the space's type string, matched against the SpaceType.Type enum names, to a label.
     * Department and external spaces use the attached department, enterprise or user name, and the
     * rest use fixed strings. An unknown type, or a department or external space whose matching
     * field is null, yields an empty string, which callers treat as no label. For external spaces
     * the enterprise name wins over the user name when both are set.
     */
    public static String getSpaceName(Context context, SpaceType space) {
        Resources resources = context.getResources();
        String spaceType = space.type;
        if (SpaceType.Type.department_space.name().equals(spaceType)) {
            if (space.department != null) {
                return space.department.getName();
            }
        } else if (SpaceType.Type.external_space.name().equals(spaceType)) {
            if (space.enterprise != null) {
                return space.enterprise.name;
            } else if (space.user != null) {
                return space.user.getName();
            }
        } else if (SpaceType.Type.personal_space.name().equals(spaceType)) {
            // Personal users see the my-files label and others the personal-files label, decided
            // by the saved contact.
            return resources.getString(SettingProvider.getContact(context).isPersonal_user() ? R.string.my_files : R.string.personal_files);
        } else if (SpaceType.Type.collab_space.name().equals(spaceType)) {
            return context.getString(R.string.collab_about_me);
        } else if (SpaceType.Type.offline_space.name().equals(spaceType)) {
            return context.getString(R.string.offline);
        } else if (SpaceType.Type.trash_space.name().equals(spaceType)) {
            return context.getString(R.string.menu_trash);
        }
        return "";
    }

    public static void setItemName(Context context, BaseItem item, TextView nameView) {
        if (nameView != null) {
            nameView.setText(item != null ? item.name : "");
        }
    }

    /**
     * 设置文件的图标或者缩略图
     */
    public static void setFileIcon(Context context, FileItem fileItem, ImageView iconView) {
        if (iconView != null) {
            FileType fileType = FileIconUtils.getFileType(fileItem);
            int iconResId = ImageLoaderHelper.getFileIconResId(fileType);
            // A null item also takes this branch, so fileItem is dereferenced below only when it
            // is non-null.
            if (fileItem == null || PermissionsManager.isUnrestricted(fileItem.parsePermissions())) {
                iconView.setImageResource(iconResId);
            } else {
                String version_key = fileItem.getFile_version_key();
                // Thumbnails are displayed through ImageLoaderHelper keyed by the file version key
                // and id, with the type icon as the fallback resource. Otherwise any display
                // pending on this view is cancelled before the type icon is set.
                if (FileIconUtils.canShowThumbnail(context, fileItem)) {
                    ImageLoaderHelper.getInstance(context).displayRepresentationDefault(iconView, version_key, Long.valueOf(fileItem.id), iconResId);
                } else {
                    ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
                    iconView.setImageResource(iconResId);
                }
            }
        }
    }

    public static void setFolderIcon(Context context, FolderItem folderItem, ImageView iconView) {
        if (iconView != null) {
            FileType folderType = FileIconUtils.getFileType(folderItem);
            int iconResId = ImageLoaderHelper.getFileIconResId(folderType);
            // Folders show only the type icon; the cancel clears any display started on this same
            // ImageView by setFileIcon.
            ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
            iconView.setImageResource(iconResId);
        }
    }

    /**
     * item must be non-null, and pathFrame must be non-null whenever pathView is set and the
     * item's permissions do not lead to the no-permission text.
     */
    public static void setParentPath(Context context, JSONItem item, View pathFrame, TextView pathView, boolean highLight) {
        if (pathView != null) {
            if (PermissionsManager.isUnrestricted(item.parsePermissions())) {
                pathView.setText(context.getString(R.string.no_permission_item_desc));
            } else {
                String typePath;
                JSONItem parentItem = item.getParent();
                // A parent with id 0 or less counts as the space root, so the label comes from the
                // item's space instead of the parent name.
                if (parentItem != null && parentItem.id > 0) {
                    typePath = parentItem.name;
                } else {
                    typePath = getSpaceName(context, item.full_space);
                }
                // An empty label, such as one from an unknown space type, hides the whole path
                // frame rather than showing a bare prefix.
                if (TextUtils.isEmpty(typePath)) {
                    pathFrame.setVisibility(View.GONE);
                } else {
                    pathFrame.setVisibility(View.VISIBLE);
                    // For a parent named Docs the text is 在 Docs, and with highLight only the Docs
                    // part gets the theme colour.
                    String path = "在 " + typePath;
                    pathView.setText(highLight ? SpannableHelper.highlight(path, typePath,
                            ContextCompat.getColor(context, R.color.application_theme_color)) : path);
                }
            }
        }
    }

    /**
     * recentItem must be non-null; a missing file item is sent to the no-permission text.
     */
    public static void setRecentPath(Context context, RecentItem recentItem, AutoFitPathTextView pathView) {
        if (pathView != null) {
            if (recentItem.getFileItem() == null ||
                    PermissionsManager.isUnrestricted(recentItem.getFileItem().parsePermissions())) {
                pathView.setText(context.getString(R.string.no_permission_item_desc));
            } else {
                SpaceType spaceType = recentItem.getFullSpace();
                List<BaseItem> items = recentItem.formatPath();
                // If either the path or the space is missing, the method returns without setting
                // any text on the view.
                if (items == null || spaceType == null) {
                    return;
                }
                // The list starts with the space label, which may be empty, followed by each
                // non-null path item's name in the order formatPath returns them. For example, a
                // path of two folders gives three entries.
                ArrayList<String> nameList = new ArrayList<>();
                String typePath = getSpaceName(context, spaceType);
                nameList.add(typePath);
                for (BaseItem item : items) {
                    if (item != null) {
                        nameList.add(item.name);
                    }
                }
                pathView.setTypefaceAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
                pathView.setPath(nameList);
            }
        }
    }

    /**
     * Nothing happens for a null view or null item. Trashed items show deletion time and size
     * inside the delete_at_sometime string. Other items show modification time and size, falling
     * back to creation time, and if both timestamps are 0 the view keeps its previous text.
     */
    public static void setItemDetail(Context context, BaseItem item, TextView itemDetailView) {
        if (itemDetailView != null && item != null) {
            if (PermissionsManager.isUnrestricted(item.parsePermissions())) {
                itemDetailView.setText(context.getString(R.string.no_permission_item_desc));
                return;
            } else {
                if (item.isInTrash()) {
                    // The relative deletion time comes first and the formatted byte size second,
                    // joined by a comma, and the result is substituted into the resource string.
                    String timeDesc = TimeUtils.formatRelativeDateTime(context.getResources(), item.deleted_at) + ", " + Utils.formatByteSize(item.size);
                    itemDetailView.setText(context.getString(R.string.delete_at_sometime, timeDesc));
                    return;
                } else if (item.modified_at != 0) {
                    itemDetailView.setText(TimeUtils.formatRelativeDateTime(context.getResources(), item.modified_at) + ", " + Utils.formatByteSize(item.size));
                } else if (item.created_at != 0) {
                    itemDetailView.setText(TimeUtils.formatRelativeDateTime(context.getResources(), item.created_at) + ", " + Utils.formatByteSize(item.size));
                }
            }
        }
    }
}
