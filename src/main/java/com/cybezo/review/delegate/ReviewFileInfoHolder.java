/*
 * A view holder for one file or folder row in a review's file list. It finds the thumbnail, name,
 * description and date views in the inflated row, and bindItem fills them from a BaseItem,
 * choosing the file or folder path by runtime type. A file may load a thumbnail through
 * ImageLoaderHelper, keyed by its version key, its id and the review id kept since construction.
 * Folders, and files that cannot show thumbnails, get a static type icon. Most view accesses are
 * null-checked, so layouts that lack one of these views still bind.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;

public class ReviewFileInfoHolder extends BaseItemHolder {
    /*
     * album_thumb: 文件图标（占位）
     * album_name: 文件名
     * album_content:描述
     * album_date:日期描述
     */
    public ImageView thumbView;//album_thumb
    public TextView nameView; //album_name
    public TextView dateView;//album_date
    public TextView contentView;//album_content

    public Context context;
    public long reviewId;

    /**
     * Holds the last item passed to bindItem, and is null when null was passed.
     */
    public BaseItem baseItem;

    public ReviewFileInfoHolder(Context context, View itemView, long reviewId) {
        super(itemView);
        this.context = context;
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        contentView = (TextView) itemView.findViewById(R.id.album_content);
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        this.reviewId = reviewId;
    }

    /**
     * Replaces the date line's text, so a later bindDate call overwrites the tip again. Call it
     * after bindDate.
     */
    public void showNoPermissionTip() {
        if (dateView != null) {
            dateView.setText(context.getString(R.string.tips_nopermission_review_file));
        }
    }

    public void showCompletedTip() {
        if (dateView != null) {
            dateView.setText(context.getString(R.string.tips_completed_review_file));
        }
    }

    /**
     * A file that may not be opened is shown dimmed.
     */
    public void setOpenEnabled(boolean enabled) {
        // The whole row stops taking clicks, while only the thumbnail and name are passed on to be
        // dimmed or enabled.
        itemView.setEnabled(enabled);
        setViewsEnabledOrDimmed(enabled, thumbView, nameView);
    }

    /**
     * With a null item only baseItem and the checkbox state change. An item that is neither a
     * FileItem nor a FolderItem gets its name but no thumbnail update.
     */
    public void bindItem(BaseItem item) {
        baseItem = item;
        if (item != null) {
            if (nameView != null) {
                nameView.setText(item.name);
            }
            if (item instanceof FileItem) {
                bindFile((FileItem) item);
            } else if (item instanceof FolderItem) {
                bindFolder((FolderItem) item);
            }
        }
        // The selection checkbox is hidden on every bind, whatever the item.
        setCheckBoxVisible(false);
    }

    public void bindDate(BaseItem detail) {
        if (dateView != null) {
            // ItemHolderTools decides the detail text from the item, and the line is then forced
            // visible, since a recycled row may have hidden it.
            ItemHolderTools.setItemDetail(context, detail, dateView);
            dateView.setVisibility(View.VISIBLE);
        }
    }

    protected void bindFile(FileItem detail) {
        if (thumbView != null) {
            String versionId = detail.getFile_version_key();
            if (detail.getSmall_thumbnail_generated()) {
                versionId = detail.getFile_version_key();
            }
            // The type icon is worked out first, so it can serve both as the loader's fallback
            // image and as the image shown directly when no thumbnail applies.
            int resId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(detail));
            if (FileIconUtils.canShowThumbnail(context, detail)) {
                ImageLoaderHelper.getInstance(context).displayVersionRepresentation(thumbView, versionId,
                        detail.id, reviewId, ImageLoaderHelper.IMAGE_KIND.image_64, resId);
            } else {
                // Cancelling first stops a load still pending from an earlier bind of this
                // recycled view from replacing the static icon.
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumbView);
                thumbView.setImageResource(resId);
            }
        }
    }

    protected void bindFolder(FolderItem detail) {
        if (thumbView != null) {
            int resId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(detail));
            // Folders never load a thumbnail, so any pending load is cancelled before the type
            // icon is set.
            ImageLoaderHelper.getInstance(context).cancelDisplay(thumbView);
            thumbView.setImageResource(resId);
        }
    }
}
