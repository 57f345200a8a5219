/*
 * Renders one row of the upload list from a LocalItem, with the same branch layout as the offline
 * holder but keyed on upload states. Uploading shows live progress, ready/waiting and paused show
 * a status line, and upload_fault shows the failed icon with a retry message. Any other state is
 * shown as finished, with size and time. Thumbnail loading is overridden so that items flagged to
 * show an icon by path load from their local file. bind sets name, thumbnail and status, then
 * opacity and close-button visibility.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

public class UploadTransportHolder extends BaseTransportHolder {
    public static final String TAG = UploadTransportHolder.class.getSimpleName();

    public UploadTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void updateStatus(LocalItem item) {
        // Only the single uploading state shows live progress; there are no intermediate states
        // like the offline holder's generating ones.
        if (DataTypes.Transport_State.uploading.name().equals(item.getState())) {
            //传输中,显示进度
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (item.total > 0 && progressBar != null) {
                // Same percentage rule as the offline list: 300 of 1200 gives 30000 / 1200 = 25,
                // and nothing is drawn when total is 0.
                progressBar.setProgress((int) (item.currentCount * 100 / item.total));
                progressBar.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
                // Filled while hidden; the paused branch fills it again from its own item.
                rateText.setText(Utils.formatByteSize(item.currentCount) + "/" + Utils.formatByteSize(item.total));
            }
            if (statusText != null) {
                statusText.setVisibility(View.GONE);
            }
        } else if (DataTypes.Transport_State.upload_ready.name().equals(item.getState()) || DataTypes.Transport_State.upload_waitting.name().equals(item.getState())) {
            //上传等待
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (progressBar != null) {
                // Waiting rows zero the bar as well as hiding it.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setText(R.string.waiting_for_upload);
                statusText.setTextColor(Color.parseColor("#8894a1"));
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        } else if (DataTypes.Transport_State.upload_fault.name().equals(item.getState())) {
            //传输失败
            if (failedIcon != null) {
                // Failure is the only upload branch that shows the failed icon, and it uses its
                // own status colour.
                failedIcon.setVisibility(View.VISIBLE);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (statusText != null) {
                statusText.setTextColor(Color.parseColor("#ff5555"));
                statusText.setText(R.string.upload_fail_and_retry);
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        } else if (DataTypes.Transport_State.upload_paused.name().equals(item.getState())) {
            //传输暂停
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            if (statusText != null) {
                // Literal paused label, as in the offline holder.
                statusText.setText("已暂停");
                statusText.setTextColor(Color.parseColor("#8894a1"));
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                // Paused shows the item's own current/total byte counts and hides the bar.
                rateText.setText(Utils.formatByteSize(item.currentCount) + "/" + Utils.formatByteSize(item.total));
                rateText.setVisibility(View.VISIBLE);
            }
        } else {
            //传输完成
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            if (statusText != null) {
                // Unmatched states, upload_success among them, reach this branch and show the
                // size, the completion label, and the modified time formatted by TimeUtils.
                statusText.setText(Utils.formatByteSize(item.getSize()) + ", " + "完成于 " + TimeUtils.formatRelativeDateTime(context.getResources(), item.getModified_at()));
                statusText.setTextColor(Color.parseColor("#8894a1"));
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Items flagged by shouldShowIconByPath load from their local path with center cropping, using
     * the type icon as placeholder. All others use the base logic, which picks between a server
     * representation and the static icon.
     */
    @Override
    public void loadThumbnail(LocalItem item) {
        int iconresId = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileTypeByName(item.getName()));
        // This path does not check thumbnail for null, unlike the base method, so upload layouts
        // must bind that view.
        if (item.shouldShowIconByPath())
            ImageLoaderHelper.getInstance(context).displayCenterCrop(thumbnail, item.getPath(), iconresId);
        else
            super.loadThumbnail(item);
    }

    public void bind(LocalItem item) {
        this.item = item;
        nameText.setText(item.getName());
        loadThumbnail(item);
        updateStatus(item);
        this.item = item;
        // Full opacity only for uploading and upload_success; waiting, failed and paused rows are
        // dimmed.
        setInfoActive(DataTypes.Transport_State.uploading.name().equals(item.getState()) || DataTypes.Transport_State.upload_success.name().equals(item.getState()));
        // The close button stays visible until the upload has succeeded.
        setCloseVisible(!item.isUploadSuccess());
    }
}
