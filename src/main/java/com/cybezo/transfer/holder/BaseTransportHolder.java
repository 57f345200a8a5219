/*
 * Base view holder for one row of a transfer list. The constructor binds the annotated view fields
 * from the row view, and each subclass fills them in its own updateStatus for its own transfer
 * states. The shared helpers load the thumbnail, wire and toggle the close button, and dim the
 * info area. Each helper except setInfoActive skips a view that was not bound.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public abstract class BaseTransportHolder extends BaseItemHolder {
    @ViewBind(viewId = R.id.thumber)
    protected ImageView thumbnail;

    @ViewBind(viewId = R.id.itemName)
    protected TextView nameText;

    @ViewBind(viewId = R.id.tv_trans_rate)
    protected TextView rateText;

    @ViewBind(viewId = R.id.progressBar)
    protected ProgressBar progressBar;

    @ViewBind(viewId = R.id.iv_status_failed)
    protected ImageView failedIcon;

    @ViewBind(viewId = R.id.btn_close)
    protected ImageView closeButton;

    @ViewBind(viewId = R.id.layout_info)
    protected LinearLayout infoLayout;

    @ViewBind(viewId = R.id.tv_trans_status)
    protected TextView statusText;

    public LocalItem item;

    public Context context;

    public BaseTransportHolder(Context context, View itemv) {
        super(itemv);
        this.context = context;
        // Injection runs after the superclass constructor and after context is stored, so the
        // @ViewBind fields are set before a subclass constructor body runs.
        ViewBinder.injectViews(this, itemv);
    }

    protected abstract void updateStatus(LocalItem item);

    public void setCloseListener(View.OnClickListener listener) {
        if (closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    public void loadThumbnail(LocalItem item) {
        if (thumbnail != null) {
            // The file-type icon is resolved from the name alone and is the fallback in both
            // branches.
            int iconresId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileTypeByName(item.getName()));
            if (FileIconUtils.canShowThumbnail(context, item.getFileItem()))
                ImageLoaderHelper.getInstance(context).displayRepresentationDefault(thumbnail, item.getFile_version_key(), item.getFile_id(), iconresId);
            else {
                // Cancels whatever display the loader has tied to this view before the static icon
                // is set, since the same view can be reused for another item.
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
                thumbnail.setImageResource(iconresId);
            }
        }
    }

    public void setCloseVisible(boolean visible) {
        if (closeButton != null)
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInfoActive(boolean active) {
        // There is no null check here, so infoLayout must be bound in every layout used with these
        // holders; inactive rows are drawn at 0.3 alpha.
        if (active)
            infoLayout.setAlpha(1);
        else
            infoLayout.setAlpha(0.3f);
    }
}
