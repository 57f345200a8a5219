// Replaces a missing part of the bundled help-desk SDK: download callback of AttachmentItemLongClickListener$1.
package com.cyvelix.adapter.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaldarix.api.FileDownLoadCallBack;

/**
 * When the download has finished, shows the "saved to" toast on the UI thread.
 */
class AttachmentItemLongClickListener$1$1 implements FileDownLoadCallBack {
    final AttachmentItemLongClickListener$1 dialogListener;

    AttachmentItemLongClickListener$1$1(AttachmentItemLongClickListener$1 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDownloadFinished(String fileName) {
        Runnable toast = new AttachmentItemLongClickListener$1$1$1(this);
        if (dialogListener.listener.context instanceof Activity) {
            ((Activity) dialogListener.listener.context).runOnUiThread(toast);
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
