/*
 * Renders one row of the offline-download list from a LocalItem, choosing a branch by the item's
 * state string. The branches are: in progress (downloading, generating, generated), waiting (ready
 * or waiting), failed, paused, and anything else, which is shown as finished. Each branch
 * explicitly sets the visibility of the failed icon, the status text and the rate text. bind
 * stores the item, sets name and thumbnail, runs updateStatus, then derives opacity and
 * close-button visibility from the same state.
 */
package com.cybezo.transfer.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

public class OfflineTransportHolder extends BaseTransportHolder {
    public static final String TAG = OfflineTransportHolder.class.getSimpleName();

    public OfflineTransportHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void updateStatus(LocalItem item) {
        // States are matched by comparing enum names with the item's string state; a null state
        // matches none of them and falls through to the finished branch.
        if (DataTypes.Transport_State.downloading.name().equals(item.getState())
                || (DataTypes.Transport_State.generating.name().equals(item.getState()))
                || DataTypes.Transport_State.generated.name().equals(item.getState())) {
            //离线中，等待状态,显示进度
            if (item.total > 0 && progressBar != null) {
                // Percent is computed as count times 100 with integer division, e.g. 512 of 2048
                // bytes gives 51200 / 2048 = 25. The total > 0 guard avoids dividing by zero, and
                // with total 0 the bar is left as it was.
                progressBar.setProgress((int) (item.currentCount * 100 / item.total));
                progressBar.setVisibility(View.VISIBLE);
            }
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (statusText != null)
                statusText.setVisibility(View.GONE);
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
                // The rate text is filled while hidden; the paused branch fills it again from its
                // own item before making it visible.
                rateText.setText(Utils.formatByteSize(item.currentCount) + "/" + Utils.formatByteSize(item.total));
            }
        } else if (DataTypes.Transport_State.download_ready.name().equals(item.getState()) || DataTypes.Transport_State.download_waitting.name().equals(item.getState())) {
            //离线等待
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            // Waiting and paused use the same status colour; only the text differs.
            if (statusText != null) {
                statusText.setTextColor(Color.parseColor("#8894a1"));
                statusText.setText(R.string.waiting_for_offline);
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        } else if (DataTypes.Transport_State.download_fault.name().equals(item.getState())) {
            //离线失败
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (failedIcon != null) {
                failedIcon.setVisibility(View.VISIBLE);
            }
            if (statusText != null) {
                // Failure uses its own colour and shows the failed icon; the bar is hidden, but
                // its progress value is not reset.
                statusText.setTextColor(Color.parseColor("#ff5555"));
                statusText.setText(R.string.offline_fail_and_retry);
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        } else if (DataTypes.Transport_State.download_paused.name().equals(item.getState())) {
            //离线暂停
            if (failedIcon != null)
                failedIcon.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setTextColor(Color.parseColor("#8894a1"));
                // The paused label is a literal string, while the other states use string
                // resources.
                statusText.setText("已暂停");
                statusText.setVisibility(View.VISIBLE);
            }
            if (rateText != null) {
                // Paused shows the item's own current/total byte counts; the
                // progress bar itself is hidden and zeroed.
                rateText.setText(Utils.formatByteSize(item.currentCount) + "/" + Utils.formatByteSize(item.total));
                rateText.setVisibility(View.VISIBLE);
            }
        } else {
            //离线完成
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            if (failedIcon != null) {
                failedIcon.setVisibility(View.GONE);
            }
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
                // Every unmatched state, download_success among them, lands here and shows the
                // formatted size, the completion label, and the modified time formatted by
                // TimeUtils.formatRelativeDateTime.
                statusText.setText(Utils.formatByteSize(item.getSize()) + ", " + "完成于 " + TimeUtils.formatRelativeDateTime(context.getResources(), item.getModified_at()));
                statusText.setTextColor(Color.parseColor("#8894a1"));
            }
            if (rateText != null) {
                rateText.setVisibility(View.GONE);
            }
        }
    }

    public void bind(LocalItem item) {
        // Kept in the public field so code outside the holder can read which item the row
        // currently shows.
        this.item = item;
        nameText.setText(item.getName());
        loadThumbnail(item);
        updateStatus(item);
        // Full opacity only while downloading or after success. Generating and generated rows are
        // dimmed even though they still show the progress bar.
        setInfoActive(DataTypes.Transport_State.downloading.name().equals(item.getState()) || DataTypes.Transport_State.download_success.name().equals(item.getState()));
        // The close button stays visible for every row whose offline copy has not succeeded.
        setCloseVisible(!item.isOfflineSuccess());
    }
}
