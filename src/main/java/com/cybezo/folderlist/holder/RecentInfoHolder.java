/*
 * Row holder for a recent entry. It shows the name and icon of the entry's file item and the
 * entry's path through ItemHolderTools. Binding a non-null entry always shows the more button,
 * whose enabled state depends on the file item's permissions, and a separate setter toggles the
 * download tag.
 */
package com.cybezo.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.item.RecentItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.AutoFitPathTextView;

public class RecentInfoHolder extends BaseItemHolder {
    public Context context;
    @ViewBind(viewId = R.id.album_thumb)
    public ImageView thumbnail;
    @ViewBind(viewId = R.id.album_name)
    public TextView nameView;
    @ViewBind(viewId = R.id.iv_download_tag)
    private ImageView downloadTag;
    @ViewBind(viewId = R.id.album_path)
    public AutoFitPathTextView pathView;
    private RecentItem item;

    public RecentInfoHolder(View itemView) {
        super(itemView);
        // The context comes from the row view itself, unlike FileInfoHolder, which receives one.
        context = itemView.getContext();
        ViewBinder.injectViews(this, itemView);
    }

    /**
     * A null entry is stored and nothing else changes, so the views keep the previous entry's
     * content.
     */
    public void bindItem(RecentItem item) {
        this.item = item;
        if (item == null) {
            return;
        }

        ItemHolderTools.setItemName(context, item.getFileItem(), nameView);
        ItemHolderTools.setFileIcon(context, item.getFileItem(), thumbnail);
        ItemHolderTools.setRecentPath(context, item, pathView);
        // Always shown once bound; setMoreVisible then sets the enabled state from the current
        // item.
        setMoreVisible(true);
    }

    @Override
    public void setMoreVisible(boolean moreVisible) {
        super.setMoreVisible(moreVisible);
        if (moreVisible) {
            // Requires a bound, non-null item; bindItem returns before reaching here when it is
            // null. An entry without a file item keeps the button disabled.
            setMoreEnabled(item.getFileItem() != null && !PermissionsManager.isUnrestricted(item.getFileItem().parsePermissions()));
        }
    }

    /**
     * Does nothing when the layout has no download tag view.
     */
    public void setDownloadTagVisible(boolean visible) {
        if (downloadTag != null)
            downloadTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
