/*
 * Shows a header for the file a comment list refers to: its name, detail line, thumbnail and
 * parent path. The constructor injects the annotated views and replaces the more button's image
 * with an arrow. bind converts the ItemInfo twice, to a BaseItem for the detail text and to a
 * FileItem for the thumbnail. setClickListeners keeps taps on the file area separate from taps on
 * the path area.
 */
package com.cybezo.comments.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.FileType;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class FileCommentInfoHolder {

    @ViewBind(viewId = R.id.album_thumb)
    public ImageView thumb;

    @ViewBind(viewId = R.id.album_name)
    public TextView albumName;

    @ViewBind(viewId = R.id.album_date)
    public TextView albumDate;
    @ViewBind(viewId = R.id.item_more)
    private ImageView moreButton;
    @ViewBind(viewId = R.id.path)
    private TextView path;
    @ViewBind(viewId = R.id.file_item_area)
    private View fileItemArea;
    @ViewBind(viewId = R.id.path_area)
    private View pathArea;
    private View itemView;
    private Context context;

    public FileCommentInfoHolder(View itemView) {
        this.itemView = itemView;
        context = itemView.getContext();
        ViewBinder.injectViews(this, itemView);
        // moreButton is used without a null check, so the layout must contain the item_more view.
        moreButton.setImageResource(R.drawable.vector_list_arrow);
    }

    public void setClickListeners(View.OnClickListener itemListener, View.OnClickListener parentListener) {
        fileItemArea.setOnClickListener(itemListener);
        pathArea.setOnClickListener(parentListener);
    }

    public void bind(ItemInfo file) {
        // A null file leaves every view as it was.
        if (file != null) {
            if (albumName != null)
                albumName.setText(file.name);
            bindDate(file.convertItem());
            bindThumb(file.convertToFile());
            ItemHolderTools.setParentPath(context, file, pathArea, path, true);
        }
    }

    protected void bindDate(BaseItem file) {
        ItemHolderTools.setItemDetail(context, file, albumDate);
    }

    protected void bindThumb(FileItem file) {
        if (thumb != null) {
            String url = file.getFile_version_key();
            if (file.getSmall_thumbnail_generated()) {
                url = file.getFile_version_key();
            }
            FileType type = FileIconUtils.getFileType(file);
            // The same type icon is passed to the thumbnail load and is used on its own when no
            // thumbnail can be shown.
            int drawable = ImageLoaderHelper.getFileIconResId(type);
            if (FileIconUtils.canShowThumbnail(context, file)) {
                ImageLoaderHelper.getInstance(context).displayRepresentationDefault(thumb, url, file.id, drawable);
            } else {
                // Any earlier load for this ImageView is cancelled first, so it cannot overwrite
                // the static icon set on the next line.
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumb);
                thumb.setImageResource(drawable);
            }
        }
    }

}
