/*
 * Row holder for a file or folder item. It binds the name, optional detail text, the icon for the
 * item's type and tags through ItemHolderTools. It manages its own selection checkbox, separate
 * from the base one, whose checked state can be set without firing the listener. It can also dim
 * the row, and it enables the more button from the bound item's permissions, so an item must be
 * bound before the more button is shown.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderlist.tag.ClipLabels;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public final class FileInfoHolder extends BaseItemHolder {
    public Context context;
    @ViewBind(viewId = R.id.album_thumb)
    public ImageView thumbnail;
    @ViewBind(viewId = R.id.album_name)
    public TextView nameView;
    @ViewBind(viewId = R.id.album_date)
    public TextView dateView;
    /**
     * A second checkbox, separate from the base class's checkbox field; all selection helpers here
     * use this one.
     */
    @ViewBind(viewId = R.id.radioSelected)
    private CheckBox checkBox2;
    @ViewBind(viewId = R.id.iv_download_tag)
    private ImageView downloadTag;
    @ViewBind(viewId = R.id.label)
    private ClipLabels labels;
    private boolean checkBoxVisible;// 判断是否进入选择模式（是否显示多选框）
    public BaseItem item;


    public FileInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Annotated fields stay null until this injection, so the checkbox can only be hidden
        // after it.
        ViewBinder.injectViews(this, itemView);
        setCheckBoxShown(false);
    }

    private void setCheckBoxShown(boolean checkBoxVisible) {
        if (checkBox2 != null)
            checkBox2.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
    }

    public void toggleChecked() {
        if (checkBox2 != null)
            checkBox2.setChecked(!checkBox2.isChecked());
    }

    public void bindItem(BaseItem item) {
        bindItemDetails(item, true, false);
    }

    /**
     * The item is stored before the null check, so a null item clears the holder's item and leaves
     * the views unchanged. If hideDetail is true, dateView keeps its previous text. Items that are
     * neither FileItem nor FolderItem keep their previous icon.
     */
    public void bindItemDetails(BaseItem item, boolean showDetail, boolean hideDetail) {
        this.item = item;
        if (item == null) {
            return;
        }
        ItemHolderTools.setItemName(context, item, nameView);
        if (!hideDetail) {
            ItemHolderTools.setItemDetail(context, item, dateView);
        }
        if (item instanceof FileItem) {
            ItemHolderTools.setFileIcon(context, (FileItem) item, thumbnail);
        } else if (item instanceof FolderItem) {
            ItemHolderTools.setFolderIcon(context, (FolderItem) item, thumbnail);
        }
        if (showDetail) {
            setTags(item.getTags());
        } else {
            setTags((List<Tag>) null);
        }
    }

    /**
     * A null or empty list hides the labels; otherwise they are shown and filled.
     */
    public void setTags(List<Tag> tags) {
        if (labels != null) {
            if (tags == null || tags.isEmpty()) {
                labels.setVisibility(View.GONE);
            } else {
                labels.setVisibility(View.VISIBLE);
                labels.setLabels(context, tags);
            }
        }
    }

    /**
     * The listener is removed before setChecked and put back after, so this programmatic change
     * does not call the old or the new listener. The checkbox is also made visible.
     */
    public void setCheckedWithListener(boolean isChecked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        setCheckBoxShown(true);
        if ((checkBox2 != null)) {
            checkBox2.setOnCheckedChangeListener(null);
            checkBox2.setChecked(isChecked);
            checkBox2.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    @Override
    public void setMoreVisible(boolean moreVisible) {
        super.setMoreVisible(moreVisible);
        if (moreVisible) {
            // The button is enabled only when isUnrestricted returns false for the item's
            // permissions. This needs a bound, non-null item. Hiding the button leaves its enabled
            // state as it was.
            setMoreEnabled(!PermissionsManager.isUnrestricted(item.parsePermissions()));
        }
    }

    public void setEnabledState(boolean enable) {
        // checkBox2 is a TextView subclass, so it is disabled, while the thumbnail and download
        // tag are only dimmed.
        setViewsEnabledOrDimmed(enable, thumbnail, nameView, dateView, checkBox2, downloadTag, labels);
        itemView.setClickable(enable);

    }

    public void setCheckModeVisible(boolean visible) {
        // The field is stored and written only here; the visibility itself comes from the view.
        checkBoxVisible = visible;
        if (checkBox2 != null)
            checkBox2.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);

    }

    public void setLabelsVisible(boolean labelVisible) {
        if (labels != null)
            labels.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadTagVisible(boolean downloadVisible) {
        if (downloadTag != null)
            downloadTag.setVisibility(downloadVisible ? View.VISIBLE : View.GONE);
    }

}
